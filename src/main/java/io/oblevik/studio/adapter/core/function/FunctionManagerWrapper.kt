/*
 * Fronts the core function manager and the function CRUD service for studio use cases. Reads pass
 * through, and each mutating method carries SessionBinder(shouldCreateNew = true) on an open class
 * marked OpenForAspect, so that proxy-based interception can reach it. Deletion resolves a code
 * and profile to a function through the perspective provider wrapper, and only the resolved id
 * goes to the manager.
 */
package io.oblevik.studio.adapter.core.function

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.FunctionCrudService
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ImportResult
import io.oblevik.runtime.function.FunctionType
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.common.annotation.OpenForAspect

@OpenForAspect
open class FunctionManagerWrapper(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val functionManager: FunctionManager,
    private val functionCrudService: FunctionCrudService
) {

    fun getFunction(id: Int): FunctionDto? {
        return functionManager.getFunction(id);
    }

    @SessionBinder(shouldCreateNew = true)
    fun deleteFunction(code: String, profileCode: String?) {
        // The manager works by id, so the code is first resolved within the given profile, which
        // may be null.
        val function = perspectiveProviderWrapper.getFunctionOrThrow(code, profileCode)
        functionManager.markFunctionToDelete(function.id)
    }

    @SessionBinder(shouldCreateNew = true)
    fun renameFunction(function: FunctionDto, newCode: String, profileCode: String?) {
        // Only the function's id is passed on; the other fields of the given DTO are ignored here.
        functionManager.changeName(function.id, newCode, profileCode);
    }

    @SessionBinder(shouldCreateNew = true)
    fun importFunction(function: FunctionDto, profileCode: String?): ImportResult {
        return functionManager.importFunction(function, profileCode);
    }

    fun count(profileCode: String, regionCode: String, versionNumber: String): Long {
        // FunctionType.standardFunctions() limits the count to the types that call returns.
        return functionManager.countInVersion(profileCode, regionCode, versionNumber, FunctionType.standardFunctions());
    }

    @SessionBinder(shouldCreateNew = true)
    fun createOrUpdateFunction(functionDto: FunctionDto, profileCode: String?) {
        functionManager.createOrUpdateFunction(functionDto, profileCode);
    }

    /**
     * The check takes a code with no profile and runs without SessionBinder, so it opens no new
     * session.
     */
    fun exists(code: String): Boolean = perspectiveProviderWrapper.isFunctionExists(code)

    @SessionBinder(shouldCreateNew = true)
    fun changeFunctionProfile(functionId: Int, newProfileCode: String?) {
        // Profile changes go to the CRUD service rather than the function manager, and take a
        // function id instead of a code; a null newProfileCode is passed through as is.
        functionCrudService.changeFunctionProfile(functionId, newProfileCode);
    }

}
