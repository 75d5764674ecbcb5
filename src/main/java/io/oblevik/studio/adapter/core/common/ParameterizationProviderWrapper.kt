/*
 * Delegate that lists parameters, functions and flows from ParameterizationProvider for a given
 * profile code.
 */
package io.oblevik.studio.adapter.core.common

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.perspective.ParameterizationProvider

class ParameterizationProviderWrapper(
    private val parameterizationProvider: ParameterizationProvider
) {
    /**
     * profileCode is nullable and forwarded as is; the three methods differ only in which provider
     * list they return.
     */
    fun getParameters(profileCode: String?): List<ParameterDto> = parameterizationProvider.getParameters(profileCode)
    fun getFunctions(profileCode: String?): List<FunctionDto> = parameterizationProvider.getFunctions(profileCode)
    fun getFlows(profileCode: String?): List<FunctionDto> = parameterizationProvider.getFlows(profileCode)
}
