/*
 * Delegates to MpCrudService2 for row edits, creating and activating temporary parameters,
 * function lookup and profile changes. It fixes the extra arguments that the core calls require.
 */
package io.oblevik.studio.adapter.core.matrix

import io.oblevik.core.domain.mp.Function
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.service.MpCrudService2
import java.util.Optional

class MpCrudService2Wrapper(
    private val mpCrudService2: MpCrudService2
) {
    /**
     * The id is used as the parameter id for the core call, and each array holds the string values
     * of one row.
     */
    fun addRows(decisionTableId: Int, entries: List<Array<String>>) {
        mpCrudService2.addRows(decisionTableId, entries)
    }

    fun deleteRows(paramId: Int, paramEntryIds: List<Int>) {
        mpCrudService2.deleteRows(paramId, paramEntryIds)
    }

    fun createTempParameter(parameter: ParameterDto, profileCode: String?): ParameterDto {
        // Every temporary parameter is created with the two boolean arguments fixed at true and
        // false, so callers cannot change them.
        return mpCrudService2.createTempParameter(parameter, true, profileCode, false)
    }

    fun activateParameter(pid: Int, finalCode: String): ParameterDto {
        return mpCrudService2.activateParameter(pid, finalCode)
    }

    fun findFunctionByNameCaseInsensitive(code: String): Optional<String> {
        // The lookup passes null as its second argument and maps a found Function to its name. An
        // empty Optional stays empty.
        return mpCrudService2.findFunctionByNameCaseInsensitive(code, null).map { function: Function -> function.name }
    }

    fun changeParameterProfile(parameterId: Int, newProfileCode: String?) {
        mpCrudService2.changeParameterProfile(parameterId, newProfileCode)
    }
}
