/*
 * Delegates parameter, function, flow and matrix lookups to MpService, turning an optional Profile
 * into its code and filling in fixed arguments that callers never supply. Every method that takes
 * a Profile carries SessionBinder with shouldCreateNew set to false, while the matrix, history and
 * hash lookups do not. The class and all of its methods are open, so subclasses can override them.
 */
package io.oblevik.studio.adapter.core.common

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.ParameterEntryDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.service.MpService
import io.oblevik.core.mp.dao.IAfterReadRowsAction
import io.oblevik.core.mp.dao.filter.FunctionFilter
import io.oblevik.core.mp.dao.filter.MatrixFilter
import io.oblevik.core.mp.dao.filter.ParamFilter
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.common.annotation.OpenForAspect
import org.springframework.data.domain.Pageable

@OpenForAspect
open class MpServiceWrapper (
    private val mpService: MpService,
) {
    open fun getParameterDefinition(id: Int): ParameterDto = mpService.getParameterDefinition(id)

    /**
     * Passes null as the second argument and a new FakeProgressNotifier on each call, so progress
     * goes to a listener that ignores it; doAction is handed through unchanged.
     */
    open fun readRows(paramDto: ParameterDto, doAction: IAfterReadRowsAction) =
        mpService.readRows(paramDto, null, FakeProgressNotifier(), doAction)

    /**
     * A null profile sends a null code. Because pageable has no default, skipping paramFilter
     * requires passing pageable by name.
     */
    @SessionBinder(shouldCreateNew = false)
    open fun findParameters(
        profile: Profile?,
        paramFilter: ParamFilter = ParamFilter(),
        pageable: Pageable
    ): List<ParameterDto> = mpService.findParameters(paramFilter, pageable, profile?.code)

    @SessionBinder(shouldCreateNew = false)
    open fun findFunctions(profile: Profile?, functionFilter: FunctionFilter = FunctionFilter(), pageable: Pageable): List<FunctionDto> = mpService.findFunctions(functionFilter, pageable, profile?.code)

    @SessionBinder(shouldCreateNew = false)
    open fun countFunctions(filter: FunctionFilter, profile: Profile?) = mpService.countFunctions(filter, profile?.code)

    /**
     * The default filter is a FunctionFilter for MpElementType.FLOW, and it applies only when
     * profile and pageable are passed by name.
     */
    @SessionBinder(shouldCreateNew = false)
    open fun findFlows(flowFilter: FunctionFilter = FunctionFilter(MpElementType.FLOW), profile: Profile?, pageable: Pageable): List<FunctionDto> = mpService.findFlows(flowFilter, pageable, profile?.code)

    @SessionBinder(shouldCreateNew = false)
    open fun countFlows(filter: FunctionFilter, profile: Profile?) =  mpService.countFlows(filter, profile?.code)

    /**
     * Shorthand for the full matrix lookup with no filter and no paging.
     */
    open fun find(id: Int): List<ParameterEntryDto>? = find(id, null, null)

    open fun find(matrixId: Int, filter: MatrixFilter?, pageable: Pageable?): List<ParameterEntryDto>? =
        mpService.find(matrixId, filter, pageable)

    open fun countMatrixRows(paramId: Int, filter: MatrixFilter) = mpService.count(paramId, filter)
    @SessionBinder(shouldCreateNew = false)
    open fun countParameters(filter: ParamFilter, profile: Profile?) = mpService.countParameters(filter, profile?.code)

    open fun findParameterHistoryElement(id: Int): ParameterDto? = mpService.getParameterDefinitionFromDB(id)

    open fun findEntrySha1Codes(matrixId: Int) = mpService.findEntrySha1Codes(matrixId)

    open fun findChangedEntryIds(paramId: Int, comparedToParamId: Int): List<Int> = mpService.findChangedEntryIds(paramId, comparedToParamId)
}
