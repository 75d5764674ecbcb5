/*
 * Fronts the core flow manager for studio use cases. Reads pass straight through, while each
 * mutating method carries SessionBinder(shouldCreateNew = true). The class is open and marked
 * OpenForAspect so that proxy-based interception can reach those annotated methods. Deletion first
 * resolves a code and profile through the perspective provider wrapper, then hands the resolved
 * flow's id to the manager.
 */
package io.oblevik.studio.adapter.core.flow

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.ImportResult
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.common.annotation.OpenForAspect

@OpenForAspect
open class FlowManagerWrapper(
    private val flowManager: FlowManager,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) {

    fun get(id: Int): FunctionDto? = flowManager.getFlow(id)

    fun getOrThrow(id: Int): FunctionDto {
        // A missing flow becomes FlowNotFoundStudioException carrying the requested id, so callers
        // need no null check.
        return get(id) ?: throw FlowNotFoundStudioException(id)
    }

    @SessionBinder(shouldCreateNew = true)
    fun createOrUpdate(functionDto: FunctionDto, profileCode: String?) {
        flowManager.createOrUpdateFlow(functionDto, profileCode)
    }

    @SessionBinder(shouldCreateNew = true)
    fun delete(code: String, profileCode: String?) {
        // The manager works by id, so the code is first resolved to a flow within the given
        // profile, which may be null.
        val flow = perspectiveProviderWrapper.getFlowOrThrow(code, profileCode)
        flowManager.markFlowToDelete(flow.id)
    }

    @SessionBinder(shouldCreateNew = true)
    fun rename(flow: FunctionDto, newCode: String, profileCode: String?) {
        // Only the flow's id is passed on; the other fields of the given DTO are not used here.
        flowManager.changeName(flow.id, newCode, profileCode);
    }

    @SessionBinder(shouldCreateNew = true)
    fun import(flow: FunctionDto, profileCode: String?): ImportResult {
        return flowManager.importFlow(flow, profileCode)
    }

    /**
     * Unlike the mutating methods, counting carries no SessionBinder annotation.
     */
    fun count(profileCode: String, regionCode: String, versionNumber: String): Long {
        return flowManager.countInVersion(profileCode, regionCode, versionNumber)
    }
}
