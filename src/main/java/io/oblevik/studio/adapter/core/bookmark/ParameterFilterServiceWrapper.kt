/*
 * Thin delegate over ParameterFilterService that passes filter saving, listing and deleting
 * through unchanged.
 */
package io.oblevik.studio.adapter.core.bookmark

import io.oblevik.core.mp.api.dto.ParameterFilterDto
import io.oblevik.core.mp.service.parameter.ParameterFilterService

class ParameterFilterServiceWrapper (
    val parameterFilterService: ParameterFilterService
){
    fun save(dto: ParameterFilterDto): Int =  parameterFilterService.save(dto)

    /**
     * A getter with no backing field, so each read calls the service again.
     */
    val allFilters: Collection<ParameterFilterDto> get() = parameterFilterService.allFilters

    fun delete(dto: ParameterFilterDto) {
        return parameterFilterService.delete(dto)
    }
}
