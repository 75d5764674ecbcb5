/*
 * Forwards cache calls to ParamCacheManager: reading all code groups, fetching one group by code,
 * and storing a parameter while invalidating the index.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.manager.ParamCacheManager
import io.oblevik.core.mp.manager.ParameterGroup

class ParamCacheManagerWrapper(private val paramCacheManager: ParamCacheManager) {
    /**
     * Read from ParamCacheManager on every access; nothing is kept here.
     */
    val allCodesGroups: List<ParameterGroup>
        get() = paramCacheManager.codeGroups

    fun putAndInvalidateIndex(parameter: ParameterDto) {
        paramCacheManager.putAndInvalidateIndex(parameter)
    }

    fun getGroup(code: String): ParameterGroup {
        return paramCacheManager.getGroup(code)
    }
}
