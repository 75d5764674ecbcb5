// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.perspective

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.WorkSession
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.flow.FlowManager
import org.springframework.stereotype.Service

/**
 * Elements as the current user sees them: with the changes of the bound work session, or only what is published
 * (the head), optionally in one version of a region.
 */
@Service
class PerspectiveProvider(
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
) {

    fun getFunction(code: String, profileCode: String?): FunctionDto? = functionManager.versions.current(code, profileCode)?.copy()

    fun getHeadFunction(code: String, profileCode: String?): FunctionDto? = functionManager.versions.head(code, profileCode)?.copy()

    fun getHeadFunctionForVersion(code: String, regionCode: String?, version: String?, profileCode: String?): FunctionDto? =
        functionManager.versions.inVersion(code, regionCode, version, profileCode, headOnly = true)?.copy()

    fun getFlow(code: String, profileCode: String?): FunctionDto? = flowManager.versions.current(code, profileCode)?.copy()

    fun getHeadFlow(code: String, profileCode: String?): FunctionDto? = flowManager.versions.head(code, profileCode)?.copy()

    fun getHeadFlowForVersion(code: String, regionCode: String?, version: String?, profileCode: String?): FunctionDto? =
        flowManager.versions.inVersion(code, regionCode, version, profileCode, headOnly = true)?.copy()

    fun getParameter(code: String, profileCode: String?): ParameterDto? = parameterManager.versions.current(code, profileCode)?.copy()

    fun getHeadParameter(code: String, profileCode: String?): ParameterDto? = parameterManager.versions.head(code, profileCode)?.copy()

    fun getHeadParamForVersion(code: String, regionCode: String?, version: String?, profileCode: String?): ParameterDto? =
        parameterManager.versions.inVersion(code, regionCode, version, profileCode, headOnly = true)?.copy()

    /** The session's own version of the function in [version] where it changed it, else [head]. */
    fun checkSession(head: FunctionDto?, code: String, version: String, workSession: WorkSession?, profileCode: String?): FunctionDto? =
        functionManager.versions.inVersion(code, head?.regionCode, version, profileCode, headOnly = false)?.copy() ?: head

    fun checkSession(head: ParameterDto?, code: String, version: String, workSession: WorkSession?, profileCode: String?): ParameterDto? =
        parameterManager.versions.inVersion(code, head?.regionCode, version, profileCode, headOnly = false)?.copy() ?: head

    fun checkFlowInSession(head: FunctionDto?, code: String, version: String, workSession: WorkSession?, profileCode: String?): FunctionDto? =
        flowManager.versions.inVersion(code, head?.regionCode, version, profileCode, headOnly = false)?.copy() ?: head
}

/** All decision tables, functions and flows of a profile as the current user sees them. */
@Service
class ParameterizationProvider(
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
) {
    fun getParameters(profileCode: String?): List<ParameterDto> = parameterManager.list(profileCode)

    fun getFunctions(profileCode: String?): List<FunctionDto> = functionManager.list(profileCode)

    fun getFlows(profileCode: String?): List<FunctionDto> = flowManager.list(profileCode)
}
