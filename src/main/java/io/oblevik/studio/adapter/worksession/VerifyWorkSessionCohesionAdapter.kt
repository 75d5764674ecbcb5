/*
 * Builds a studio-side cohesion report for a work session. It first checks that the session's
 * region version allows editing, then asks the core verification facade for the session's state.
 * The core result is mapped into the four lists of WorkSessionCohesionStatus: changed elements,
 * elements that can be rebased, elements that cannot, and cohesion conflicts. Rebase details come
 * from a separate rebase service call, made only when the verification result lists elements to
 * rebase. Core work-session exceptions are rethrown as studio exceptions carrying the session id,
 * and flow element codes are reported without their flow prefix.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.mp.api.dto.worksession.RebaseStatus
import io.oblevik.core.mp.api.dto.worksession.WorkSessionCohesionVerificationResult
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.service.util.FakeProcessProgressListener
import io.oblevik.core.mp.service.worksession.WorkSessionInvalidStatusException
import io.oblevik.core.mp.service.worksession.WorkSessionNoSessionException
import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.adapter.common.converters.ElementTypeConverter
import io.oblevik.studio.adapter.common.converters.OperationConverter
import io.oblevik.studio.adapter.core.common.MppFacadeWrapper
import io.oblevik.studio.adapter.core.region.RegionVersionServiceWrapper
import io.oblevik.studio.adapter.core.worksession.RebaseServiceWrapper
import io.oblevik.studio.app.exception.WorkSessionEditDisabledStudioException
import io.oblevik.studio.app.exception.WorkSessionInvalidStatusStudioException
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.VerifyWorkSessionCohesionEvent
import io.oblevik.studio.app.worksession.out.port.VerifyWorkSessionCohesionPort
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus
import org.springframework.transaction.annotation.Transactional

/**
 * Adapter for [VerifyWorkSessionCohesionPort]
 */
open class VerifyWorkSessionCohesionAdapter(
    private val regionVersionServiceWrapper: RegionVersionServiceWrapper,
    private val mppFacadeWrapper: MppFacadeWrapper,
    private val rebaseServiceWrapper: RebaseServiceWrapper
) : VerifyWorkSessionCohesionPort {

    /**
     * Runs in a read-only transaction. The edition check comes first and sits outside the try
     * block, so its exception propagates as is. Only the two core exceptions raised during
     * verification and mapping are translated.
     */
    @Transactional(readOnly = true)
    override fun handle(event: VerifyWorkSessionCohesionEvent): WorkSessionCohesionStatus {
        val versionValidationResult = regionVersionServiceWrapper.isRegionVersionEditionDisabled(event.id);
        if (!versionValidationResult.isValid)
            throw WorkSessionEditDisabledStudioException(event.id, versionValidationResult.editionDisabled)
        
        try {
            val verificationResult = mppFacadeWrapper.verifyWorkSessionCohesion(event.id)
            val changedElements = mapChangedElements(verificationResult)
            // The rebase status may be null; the two mappers below turn that into empty lists
            // rather than failing.
            val rebaseStatus = getRebaseStatus(verificationResult, event)
            val possibleToRebaseElements = mapPossibleToRebaseElements(rebaseStatus)
            val impossibleToRebaseElements = mapImpossibleToRebaseElements(rebaseStatus)
            val cohesionConflictElements = mapCohesionConflictElements(verificationResult)

            return WorkSessionCohesionStatus(
                changedElements, possibleToRebaseElements, impossibleToRebaseElements, cohesionConflictElements
            )
        } catch (e: WorkSessionInvalidStatusException) {
            // Core invalid-status and missing-session errors become studio exceptions that keep
            // the session id and the original exception as context.
            throw WorkSessionInvalidStatusStudioException(event.id, e)
        } catch (e: WorkSessionNoSessionException) {
            throw WorkSessionNotFoundException(event.id, e)
        }
    }

    private fun mapChangedElements(verificationResult: WorkSessionCohesionVerificationResult): List<WorkSessionCohesionStatus.ChangedElement> {
        // A missing operation date stays null instead of being converted.
        return verificationResult.changedElements().map {
            WorkSessionCohesionStatus.ChangedElement(
                normalizeCode(it.code, it.elementType), ElementTypeConverter.from(it.elementType), it.regionVersion,
                OperationConverter.from(it.operation), it.operationDate?.let { DateTimeUtils.toLocalDateTime(it) },
                it.modifiedBy
            )
        }
    }

    /**
     * A null rebase status or a null elementsToRebase list both give an empty list.
     */
    private fun mapPossibleToRebaseElements(rebaseStatus: RebaseStatus?): List<WorkSessionCohesionStatus.PossibleToRebaseElement> {
        return rebaseStatus?.elementsToRebase?.map {
            WorkSessionCohesionStatus.PossibleToRebaseElement(
                normalizeCode(it.code, it.elementType), OperationConverter.from(it.operation),
                OperationConverter.from(it.newOperation),
                it.newBaseElementId, it.lastOperationDate?.let { DateTimeUtils.toLocalDateTime(it) },
                it.lastOperationUser, it.reasonWhyNotPossible
            )
        } ?: emptyList()
    }

    private fun mapImpossibleToRebaseElements(rebaseStatus: RebaseStatus?): List<WorkSessionCohesionStatus.ImpossibleToRebaseElement> {
        return rebaseStatus?.elementsNotToRebase?.map {
            WorkSessionCohesionStatus.ImpossibleToRebaseElement(
                normalizeCode(it.code, it.elementType),
                OperationConverter.from(it.operation), it.lastOperationDate?.let { DateTimeUtils.toLocalDateTime(it) },
                it.lastOperationUser, it.reasonWhyNotPossible
            )
        } ?: emptyList()
    }

    /**
     * Only FLOW elements have their flow prefix removed through FlowPrefix. Codes of every other
     * element type pass through unchanged, so all three element mappers report codes the same way.
     */
    private fun normalizeCode(code: String, type: MpElementType) =
            if (type == MpElementType.FLOW)
                FlowPrefix.withoutPrefix(code)
            else code

    private fun mapCohesionConflictElements(
        verificationResult: WorkSessionCohesionVerificationResult
    ): List<WorkSessionCohesionStatus.CohesionConflictElement> =
        verificationResult.cohesionConflictElements().map {
            // The conflict reason is matched by constant name, so the studio ConflictReason enum
            // must contain every name the core enum can return; otherwise valueOf throws
            // IllegalArgumentException.
            WorkSessionCohesionStatus.CohesionConflictElement(
                WorkSessionElementMapper.mapWorkSessionElement(it.workSessionElement()),
                WorkSessionCohesionStatus.CohesionConflictElement.ConflictReason.valueOf(it.conflictReason().name))
        }


    private fun getRebaseStatus(
        verificationResult: WorkSessionCohesionVerificationResult,
        event: VerifyWorkSessionCohesionEvent
    ): RebaseStatus? {
        // A null or empty to-rebase list skips the rebase service entirely, which leaves both the
        // possible and impossible rebase lists empty.
        if (verificationResult.toRebaseElements() == null || verificationResult.toRebaseElements().isEmpty()) {
            return null
        }
        // A new FakeProcessProgressListener instance is passed on each call.
        return rebaseServiceWrapper.findElementsToRebase(event.id, FakeProcessProgressListener())
    }
}
