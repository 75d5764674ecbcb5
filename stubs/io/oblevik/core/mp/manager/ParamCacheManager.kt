// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.manager

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.smartparam.proxy.ParamService
import org.springframework.stereotype.Service

/** The decision table versions by code; a restored table is put into the runtime's cache ([ParamService]). */
@Service
class ParamCacheManager(private val parameterManager: ParameterManager, private val paramService: ParamService) {

    val codeGroups: List<ParameterGroup>
        get() {
            val headIds = parameterManager.versions.list(null, headOnly = true).map { it.id }.toSet()
            return parameterManager.versions.live().map { p -> p.copy().also { it.isHead = it.id in headIds } }
                .groupBy { it.code.lowercase() }.map { (_, all) ->
                    ParameterGroup(all.first().code, all, all.filter { it.isHead }.map { it.id })
                }.sortedBy { it.code }
        }

    fun getGroup(code: String): ParameterGroup =
        codeGroups.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: ParameterGroup(code, emptyList(), emptyList())

    /** Puts the table's current version into the runtime's cache in place of its earlier one. */
    fun putAndInvalidateIndex(parameter: ParameterDto) {
        paramService.prepare(parameter.code)
    }
}
