/*
 * Forwards lookups of functions, flows and parameters by code and optional profile code to a
 * PerspectiveProvider, together with its session checks. Each method carries
 * @SessionBinder(shouldCreateNew = false). Each plain variant passes the provider's nullable
 * result straight back. Each OrThrow variant turns a null into a studio not-found exception built
 * from the lookup keys it was given. Existence checks reuse the same provider lookups and only
 * test the result for null.
 */
package io.oblevik.studio.adapter.core.function

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.WorkSession
import io.oblevik.core.mp.service.perspective.PerspectiveProvider
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.common.annotation.OpenForAspect

/**
 * Kotlin classes and members are final by default, so the class and every method are declared open
 * to let subclasses override them.
 */
@OpenForAspect
open class PerspectiveProviderWrapper(
        private val perspectiveProvider: PerspectiveProvider
) {

    @SessionBinder(shouldCreateNew = false)
    open fun getFunction(code: String, profileCode: String? = null): FunctionDto? {
        // Passes null through when the provider finds nothing, so callers must handle a missing
        // function themselves.
        return this.perspectiveProvider.getFunction(code, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getFunctionListOrThrow(codes: List<String>, profileCode: String? = null): List<FunctionDto> {
        // Each code is resolved through getFunctionOrThrow in list order, so the first missing
        // code throws and no partial list is returned. An empty list yields an empty list. A
        // duplicated code is looked up again and appears twice in the result.
        return codes.map { this.getFunctionOrThrow(it, profileCode) }.toList()
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getFunctionOrThrow(code: String, profileCode: String? = null): FunctionDto {
        // A null from the provider becomes FunctionNotFoundStudioException, which carries only the
        // code and not the profile code.
        return this.perspectiveProvider.getFunction(code, profileCode)
                ?: throw FunctionNotFoundStudioException(code)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadFunctionOrThrow(code: String, profileCode: String? = null): FunctionDto {
        // Same pattern as getFunctionOrThrow, but it queries the provider's head lookup instead of
        // the plain one.
        return this.perspectiveProvider.getHeadFunction(code, profileCode)
                ?: throw FunctionNotFoundStudioException(code)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadFunctionForVersion(code: String, regionCode: String, version: String, profileCode: String?): FunctionDto? {
        // The profile code is nullable here and has no default, unlike the plain lookups.
        return this.perspectiveProvider.getHeadFunctionForVersion(code, regionCode, version, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadFunctionForVersionOrThrow(code: String, regionCode: String, version: String, profileCode: String): FunctionDto {
        // The profile code must be non-null in this variant, and all four keys go into the
        // exception so the failed lookup can be identified.
        return this.perspectiveProvider.getHeadFunctionForVersion(code, regionCode, version, profileCode)
                ?: throw FunctionNotFoundStudioException(code, regionCode, version, profileCode)
    }



    @SessionBinder(shouldCreateNew = false)
    open fun getFlow(code: String, profileCode: String? = null): FunctionDto? {
        return this.perspectiveProvider.getFlow(code, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getFlowOrThrow(code: String, profileCode: String? = null): FunctionDto {
        // Flows come back as FunctionDto, but a missing one is reported as
        // FlowNotFoundStudioException rather than the function exception.
        return this.perspectiveProvider.getFlow(code, profileCode)
                ?: throw FlowNotFoundStudioException(code)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadFlowOrThrow(code: String, profileCode: String? = null): FunctionDto {
        return this.perspectiveProvider.getHeadFlow(code, profileCode)
                ?: throw FlowNotFoundStudioException(code)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadFlowForVersion(code: String, regionCode: String, version: String, profileCode: String?): FunctionDto? {
        return this.perspectiveProvider.getHeadFlowForVersion(code, regionCode, version, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadFlowForVersionOrThrow(code: String, regionCode: String, version: String, profileCode: String): FunctionDto {
        return this.perspectiveProvider.getHeadFlowForVersion(code, regionCode, version, profileCode)
                ?: throw FlowNotFoundStudioException(code, regionCode, version, profileCode)
    }


    @SessionBinder(shouldCreateNew = false)
    open fun getParameter(code: String, profileCode: String? = null): ParameterDto? {
        return this.perspectiveProvider.getParameter(code, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getParameterOrThrow(code: String, profileCode: String? = null): ParameterDto {
        // A missing parameter is reported as DecisionTableNotFoundStudioException.
        return this.perspectiveProvider.getParameter(code, profileCode)
                ?: throw DecisionTableNotFoundStudioException(code)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadParameterOrThrow(code: String, profileCode: String? = null): ParameterDto {
        return this.perspectiveProvider.getHeadParameter(code, profileCode)
                ?: throw DecisionTableNotFoundStudioException(code)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadParameterForVersion(code: String, regionCode: String?, version: String?, profileCode: String?): ParameterDto? {
        return this.perspectiveProvider.getHeadParamForVersion(code, regionCode, version, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun getHeadParameterForVersionOrThrow(code: String, regionCode: String, version: String, profileCode: String): ParameterDto {
        return this.perspectiveProvider.getHeadParamForVersion(code, regionCode, version, profileCode)
                ?: throw DecisionTableNotFoundStudioException(code, regionCode, version, profileCode)
    }



    @SessionBinder(shouldCreateNew = false)
    open fun checkSession(functionDto: FunctionDto?, code: String, version: String, workSession: WorkSession?, profileCode: String?): FunctionDto? {
        return perspectiveProvider.checkSession(functionDto, code, version, workSession, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun checkSession(parameterDto: ParameterDto?, code: String, version: String, workSession: WorkSession?, profileCode: String?): ParameterDto? {
        return perspectiveProvider.checkSession(parameterDto, code, version, workSession, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun checkFlowInSession(functionDto: FunctionDto?, code: String, version: String, workSession: WorkSession?, profileCode: String?): FunctionDto? {
        return perspectiveProvider.checkFlowInSession(functionDto, code, version, workSession, profileCode)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun isFunctionExists(code: String, profileCode: String? = null): Boolean {
        // Calls the provider directly rather than this.getFunction, fetches the whole function and
        // keeps only whether it was non-null.
        return this.perspectiveProvider.getFunction(code, profileCode) != null
    }

    @SessionBinder(shouldCreateNew = false)
    open fun isFlowExists(code: String, profileCode: String? = null): Boolean {
        // Works like isFunctionExists but against the provider's flow lookup.
        return this.perspectiveProvider.getFlow(code, profileCode) != null
    }

}
