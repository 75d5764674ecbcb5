// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.facade

import io.oblevik.core.exception.parameter.AliasRegionVersionChangeNotAllowedException
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.region.RegionService
import io.oblevik.core.mp.service.region.RegionVersionContent
import io.oblevik.core.mp.api.dto.worksession.WorkSessionCohesionVerificationResult
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import io.oblevik.core.mp.facade.exception.RevertSessionElementException
import io.oblevik.core.mp.service.util.ProcessProgressListener
import io.oblevik.core.mp.service.worksession.ChangedElementController
import io.oblevik.core.mp.api.dto.worksession.CohesionConflictElement
import io.oblevik.core.mp.service.worksession.SessionChanges
import io.oblevik.core.mp.api.dto.worksession.WorkSessionChangedElementDto
import io.oblevik.core.mp.service.worksession.WorkSessionConcurrentPublishException
import io.oblevik.core.mp.service.worksession.WorkSessionInvalidStatusException
import io.oblevik.core.mp.service.worksession.WorkSessionNoSessionException
import io.oblevik.core.mp.service.worksession.WorkSessionService
import java.util.Date
import org.springframework.stereotype.Service

/** The engine's entry to publishing, reverting and checking work sessions. */
@Service
class MppFacade(
    private val workSessionService: WorkSessionService,
    private val sessionChanges: SessionChanges,
    private val regionService: RegionService,
    private val contents: List<RegionVersionContent>,
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
) {

    /** Adds [template] (a version with its new number) to its region, with copies of what the version it names holds. */
    fun cloneRegionVersion(template: RegionVersionDto, listener: ProcessProgressListener?, profileCode: String?): RegionVersionDto {
        val source = requireNotNull(regionService.version(template.id)) { "No region version ${template.id}" }
        val created = regionService.addVersion(template.copy(id = 0, isActive = false, createdDate = Date(), createdBy = null))
        contents.forEach { it.copyAttached(source, created) }
        return created
    }

    fun assignRegionVersionsToParametersConsideringAliases(
        ids: List<Int>, versions: List<RegionVersionDto>, listener: ProcessProgressListener?, profileCode: String?
    ) {
        val tables = ids.map { parameterManager.getFreshParameter(it) }
        val aliases = tables.filter { t -> t.isSlave && tables.none { it.code.equals(t.masterName, ignoreCase = true) } }
        if (aliases.isNotEmpty()) throw AliasRegionVersionChangeNotAllowedException(aliases.map { it.code }.toSet())
        ids.forEach { parameterManager.attachToVersions(it, versions) }
    }

    fun assignRegionVersionsToFunctions(ids: List<Int>, versions: List<RegionVersionDto>, listener: ProcessProgressListener?, profileCode: String?) =
        ids.forEach { functionManager.attachToVersions(it, versions) }

    fun assignRegionVersionsToFlows(ids: List<Int>, versions: List<RegionVersionDto>, listener: ProcessProgressListener?, profileCode: String?) =
        ids.forEach { flowManager.attachToVersions(it, versions) }

    fun detachRegionFromParametersConsideringAliases(ids: List<Int>, listener: ProcessProgressListener?, profileCode: String?) =
        ids.forEach { parameterManager.detachFromRegion(it) }

    fun revertSessionElements(elements: List<WorkSessionElement>, profileCode: String?) {
        elements.firstOrNull { !sessionChanges.isOpen(it.sessionId) }?.let {
            throw RevertSessionElementException(it.id, it.sessionId, "Work session ${it.sessionId} is not open")
        }
        workSessionService.revert(elements)
    }

    fun verifyWorkSessionCohesion(workSessionId: Int): WorkSessionCohesionVerificationResult {
        val session = workSessionService[workSessionId] ?: throw WorkSessionNoSessionException("No work session $workSessionId")
        if (!sessionChanges.isOpen(session.id)) throw WorkSessionInvalidStatusException("Work session $workSessionId is ${session.status}")
        val changed = sessionChanges.changedInHead(workSessionId)
        val (conflicts, rebasable) = changed.partition { it.second.operation == ElementOperation.DELETE }
        val changedDtos = rebasable.map { (_, head) ->
            WorkSessionChangedElementDto(head.elementCode, head.elementType, head.region, head.operation, head.createDate, workSessionService.authorOf(head))
        }
        return WorkSessionCohesionVerificationResult(
            changedDtos, changedDtos,
            conflicts.map { CohesionConflictElement(it.first, CohesionConflictElement.ConflictReason.DELETED_IN_HEAD) }
        )
    }

    /** Publishes the session: its changes become the head. A [controller] first decides, from what changed there, whether to go on. */
    fun publishWorkSession(
        user: String?, workSessionId: Int, message: String?, controller: ChangedElementController?, listener: ProcessProgressListener?
    ) {
        val verification = verifyWorkSessionCohesion(workSessionId)
        if (!workSessionService.lock(workSessionId)) {
            throw WorkSessionConcurrentPublishException("Work session $workSessionId is being published already")
        }
        try {
            if (controller == null) {
                workSessionService.publish(workSessionId, message)
                return
            }
            controller.setHandler { proceed -> if (proceed) workSessionService.publish(workSessionId, message) }
            controller.makeDecisionIfShouldBeProcess(
                verification.changedElements().toMutableList(), verification.toRebaseElements().toMutableList(),
                verification.cohesionConflictElements().toMutableList()
            )
        } finally {
            workSessionService.releaseWorkSessionLock(workSessionId)
        }
    }
}
