// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.service

import io.oblevik.core.domain.mp.ParameterEntry
import io.oblevik.core.mp.api.dto.EntrySha1Code
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.ParameterEntryDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.dao.IAfterReadRowsAction
import io.oblevik.core.mp.dao.filter.FunctionFilter
import io.oblevik.core.mp.dao.filter.MatrixFilter
import io.oblevik.core.mp.dao.filter.ParamFilter
import io.oblevik.core.mp.service.FunctionVersionsManager
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.worksession.WorkSessionService
import io.oblevik.core.service.IntegerProgressListener
import io.oblevik.core.utils.slice
import java.security.MessageDigest
import org.springframework.data.domain.Pageable
import org.springframework.stereotype.Service

/** Finding, counting and reading decision tables, their rows, functions and flows. */
@Service
class MpService(
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
    private val workSessionService: WorkSessionService,
) {

    fun getParameterDefinition(id: Int): ParameterDto = parameterManager.getFreshParameter(id)

    fun getParameterDefinitionFromDB(id: Int): ParameterDto? = parameterManager.versions.byId(id)?.copy()

    /** Hands the rows of the table to [action] in batches. */
    fun readRows(parameter: ParameterDto, filter: MatrixFilter?, notifier: IntegerProgressListener.ProgressNotifier?, action: IAfterReadRowsAction) {
        parameterManager.rowsOf(parameter.matrixId.takeIf { it != 0 } ?: parameter.id)
            .filter { filter == null || filter.accepts(it.row) }
            .chunked(BATCH)
            .forEach { batch ->
                action.doAction(batch.map { ParameterEntry(it.id, it.row.toList()) })
                notifier?.next()
            }
    }

    fun findParameters(filter: ParamFilter, pageable: Pageable, profileCode: String?): List<ParameterDto> =
        slice(parameters(filter, profileCode), pageable)

    fun countParameters(filter: ParamFilter, profileCode: String?): Long = parameters(filter, profileCode).size.toLong()

    fun findFunctions(filter: FunctionFilter, pageable: Pageable, profileCode: String?): List<FunctionDto> =
        slice(functions(functionManager, filter, profileCode), pageable)

    fun countFunctions(filter: FunctionFilter, profileCode: String?): Int = functions(functionManager, filter, profileCode).size

    fun findFlows(filter: FunctionFilter, pageable: Pageable, profileCode: String?): List<FunctionDto> =
        slice(functions(flowManager, filter, profileCode), pageable)

    fun countFlows(filter: FunctionFilter, profileCode: String?): Int = functions(flowManager, filter, profileCode).size

    /** The rows of a table (by the id of the table version that holds them), filtered and paged. */
    fun find(matrixId: Int, filter: MatrixFilter?, pageable: Pageable?): List<ParameterEntryDto>? {
        parameterManager.versions.byId(matrixId) ?: return null
        val changed = filter?.onlyChangedAgainstMatrixId?.let { findChangedEntryIds(matrixId, it).toSet() }
        val rows = parameterManager.rowsOf(matrixId).filter { (filter == null || filter.accepts(it.row)) && (changed == null || it.id in changed) }
        return if (pageable == null) rows else slice(rows, pageable)
    }

    fun count(matrixId: Int, filter: MatrixFilter): Int = find(matrixId, filter, null)?.size ?: 0

    /** Each row of a table version with the SHA-1 of its values: rows alike in all values have the same one. */
    fun findEntrySha1Codes(matrixId: Int): List<EntrySha1Code> = parameterManager.rowsOf(matrixId).map { entry ->
        val values = entry.row.joinToString("\u001f") { it ?: "\u0000" }
        EntrySha1Code(entry.id, MessageDigest.getInstance("SHA-1").digest(values.toByteArray()).joinToString("") { "%02x".format(it) })
    }

    /** Ids of the rows of [paramId] that are new or differ from the same rows of [comparedToParamId]. */
    fun findChangedEntryIds(paramId: Int, comparedToParamId: Int): List<Int> {
        val other = parameterManager.rowsOf(comparedToParamId).associate { it.id to it.row.toList() }
        return parameterManager.rowsOf(paramId).filter { other[it.id] != it.row.toList() }.map { it.id }
    }

    private fun parameters(filter: ParamFilter, profileCode: String?): List<ParameterDto> =
        parameterManager.list(profileCode)
            .filter { filter.accepts(it, it.lastUpdate) && (!filter.onlySessionChanged || changedInSession(it.id)) }
            .sortedBy { it.code.lowercase() }

    private fun functions(manager: FunctionVersionsManager, filter: FunctionFilter, profileCode: String?): List<FunctionDto> =
        manager.list(profileCode).filter { f ->
            filter.accepts(f, f.lastUpdate) && (!filter.onlySessionChanged || changedInSession(f.id)) &&
                (filter.plusTypes.isEmpty() || filter.plusTypes.any { it.equals(f.type, ignoreCase = true) }) &&
                filter.bodyFragments.all { f.impl.body.contains(it) }
        }.sortedBy { it.name.lowercase() }

    private fun changedInSession(elementId: Int): Boolean {
        val session = workSessionService.boundSessionId ?: return false
        return workSessionService.getElementsForWorkSession(session).any { it.elementId == elementId }
    }

    private companion object {
        const val BATCH = 500
    }
}
