// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.manager

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.service.ParameterManager
import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Service

/** The decision table versions by code, and the tables put into the runtime index. */
@Service
class ParamCacheManager(private val parameterManager: ParameterManager) {

    private val indexed = ConcurrentHashMap<String, Int>()

    val codeGroups: List<ParameterGroup>
        get() {
            val heads = parameterManager.list(null, headOnly = true).groupBy { it.code.lowercase() }
            return parameterManager.list(null).groupBy { it.code.lowercase() }.map { (code, all) ->
                ParameterGroup(all.first().code, all, heads[code].orEmpty().map { it.id })
            }.sortedBy { it.code }
        }

    fun getGroup(code: String): ParameterGroup =
        codeGroups.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: ParameterGroup(code, emptyList(), emptyList())

    /** Puts the table into the index in place of its earlier version. */
    fun putAndInvalidateIndex(parameter: ParameterDto) {
        indexed[parameter.code.lowercase()] = parameter.id
    }
}
