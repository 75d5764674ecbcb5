// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service

import io.oblevik.core.domain.mp.Function
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.core.mp.service.flow.FlowManager
import java.util.Optional
import org.springframework.stereotype.Service

/** Row changes of decision tables, temporary tables (e.g. while importing) and profile moves. */
@Service
class MpCrudService2(
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
    private val aiModelSourceService: AiModelSourceService,
) {

    fun addRows(parameterId: Int, entries: List<Array<out String?>>) = parameterManager.addRows(parameterId, entries)

    fun deleteRows(parameterId: Int, entryIds: List<Int>) = parameterManager.deleteRows(parameterId, entryIds)

    /** Stores a table, with no rows, under a temporary code; its rows are added before it is activated. */
    fun createTempParameter(parameter: ParameterDto, isTemporary: Boolean, profileCode: String?, withAliases: Boolean): ParameterDto {
        val temp = parameter.copy().also { it.code = TEMP_PREFIX + parameter.code; it.profileCode = profileCode ?: it.profileCode }
        return parameterManager.store(temp, ElementOperation.CREATE, emptyList())
    }

    /** Makes a temporary table the table [finalCode]: a new version of it with the temporary rows and AI model. */
    fun activateParameter(pid: Int, finalCode: String): ParameterDto {
        val temp = requireNotNull(
            parameterManager.versions.byId(pid)?.takeIf { it.code.startsWith(TEMP_PREFIX) && parameterManager.versions.current(it.code, it.profileCode)?.id == pid }
        ) { "No temporary decision table $pid" }.copy()
        val rows = parameterManager.rowsOf(pid)
        val model = aiModelSourceService.getAiModelSource(pid)
        val current = parameterManager.getCurrentParameter(finalCode, null)
        parameterManager.versions.delete(temp)
        val activated = temp.copy().also { it.code = finalCode }
        return parameterManager.store(activated, if (current == null) ElementOperation.CREATE else ElementOperation.UPDATE, rows)
            .also { saved -> model.ifPresent { aiModelSourceService.updateAiModelSource(it.copy(parameter = saved)) } }
    }

    fun findFunctionByNameCaseInsensitive(code: String, profileCode: String?): Optional<Function> =
        Optional.ofNullable((functionManager.versions.inAnySession(code, profileCode) ?: flowManager.versions.inAnySession(code, profileCode))?.let { Function(it.id, it.name) })

    fun changeParameterProfile(parameterId: Int, newProfileCode: String?) {
        val p = parameterManager.getFreshParameter(parameterId)
        parameterManager.store(p.also { it.profileCode = newProfileCode }, ElementOperation.UPDATE, parameterManager.rowsOf(parameterId))
    }

    private companion object {
        const val TEMP_PREFIX = "__tmp_"
    }
}
