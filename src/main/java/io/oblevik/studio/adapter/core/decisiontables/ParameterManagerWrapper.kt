/*
 * Adapts ParameterManager for studio use cases: lookups by code and optional profile, creation,
 * edits, deletion, aliases, copies and clones of decision tables. Methods taking a Profile pass
 * only its code down, or null when no profile is given. Definition edits first obtain an editable
 * parameter through ParameterManager.beginEdit, change its fields, then save it through
 * updateParameterDefinition. The class and every public member are open, so subclasses or proxies
 * can override them.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.domain.mp.Parameter
import io.oblevik.core.mp.api.dto.ExtractedData
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.core.mp.service.parameter.level.ParameterLevelHolder
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.common.annotation.OpenForAspect
import io.oblevik.studio.domain.decisiontables.ExternalSource
import java.util.Optional

@OpenForAspect
open class ParameterManagerWrapper(private val parameterManager: ParameterManager,
                                   private val aiModelSourceService: AiModelSourceService) {
    /**
     * Looks up by numeric id through getFreshParameter, while the code-based lookups below use
     * getCurrentParameter.
     */
    open operator fun get(decisionTableId: Int): ParameterDto {
        return parameterManager.getFreshParameter(decisionTableId)
    }

    /**
     * Turns a null result from getCurrentParameter into DecisionTableNotFoundStudioException
     * carrying the code; findParameter below returns the null instead.
     */
    @SessionBinder(shouldCreateNew = false)
    open fun getParameterOrThrow(code: String, profileCode: String?): ParameterDto {
        return parameterManager.getCurrentParameter(code, profileCode) ?: throw DecisionTableNotFoundStudioException(code)
    }

    @SessionBinder(shouldCreateNew = false)
    open fun findParameter(code: String, profileCode: String?): ParameterDto? {
        return parameterManager.getCurrentParameter(code, profileCode)
    }

    /**
     * Checks without any profile code, unlike the two-argument exists overload further down.
     */
    open fun exists(code: String): Boolean {
        return parameterManager.getCurrentParameter(code) != null
    }

    open fun getAliases(master: ParameterDto): List<ParameterDto> {
        return parameterManager.getAliasesInMasterVersion(master)
    }

    /**
     * requireNotNull throws IllegalArgumentException if createParameter returns null, so callers
     * always get a non-null parameter.
     */
    open fun create(parameterDto: ParameterDto, profile: Profile?): ParameterDto {
        return requireNotNull(parameterManager.createParameter(parameterDto, profile?.code))
    }

    open fun updateParameterDefinition(parameter: ParameterDto, profile: Profile?): ParameterDto {
        return parameterManager.updateParameterDefinition(parameter, profile?.code)
    }

    open fun beginEdit(code: String, profile: Profile?): ParameterDto {
        return beginEdit(code, false, profile)
    }

    /**
     * Checks existence for the profile first, so a missing code fails with
     * DecisionTableNotFoundStudioException before ParameterManager.beginEdit runs; on success it
     * calls copy() on the parameter the private helper returns.
     */
    open fun beginEdit(code: String, emptyMatrix: Boolean, profile: Profile?): ParameterDto {
        val exists = exists(code, profile?.code)
        if (exists) {
            return copy(code, emptyMatrix, profile).copy()
        } else {
            throw DecisionTableNotFoundStudioException(code)
        }
    }

    open fun exists(code: String, profileCode: String?): Boolean {
        return parameterManager.getCurrentParameter(code, profileCode) != null
    }

    /**
     * Starts an edit, overwrites the external-source fields from externalSource and saves via
     * updateParameterDefinition; a null autoRefreshPeriod is stored as an empty string.
     */
    open fun updateExternalSourceDefinition(code: String, externalSource: ExternalSource, profile: Profile?): ParameterDto {
        val copied = copy(code, profile)
        copied.isExternalSource = true
        copied.externalInMemQuery = externalSource.inMemoryQuery
        copied.externalNonMemQuery = externalSource.nonMemoryQuery
        copied.externalDataSource = externalSource.datasource
        copied.isAutoRefresh = externalSource.autoRefresh
        copied.autoRefreshPeriod = externalSource.autoRefreshPeriod ?: ""
        return updateParameterDefinition(copied, profile)
    }

    /**
     * The new AiModelSourceDto links the edited parameter with the incoming file name, upload date
     * and model, and is passed to AiModelSourceService before the definition is saved.
     */
    open fun updateAiModelSource(decisionTableCode: String, aiModelSourceDto: AiModelSourceDto, profile: Profile?): ParameterDto {
        val copied = copy(decisionTableCode, profile)
        val newAiModelSource = AiModelSourceDto(copied, aiModelSourceDto.fileName, aiModelSourceDto.uploadDate,
                aiModelSourceDto.model)
        aiModelSourceService.updateAiModelSource(newAiModelSource)
        return updateParameterDefinition(copied, profile)
    }

    open fun updateCode(code: String, newCode: String, profile: Profile?) {
        parameterManager.changeCode(code, newCode, null, profile?.code)
    }

    open fun delete(id: Int, profile: Profile?) {
        parameterManager.markParameterToDelete(id, profile?.code)
    }

    open fun count(profileCode: String, regionCode: String, versionNumber: String): Long {
        return parameterManager.countInVersion(profileCode, regionCode, versionNumber)
    }

    open fun getParameterExtract(id: Int): ExtractedData {
        return parameterManager.getParameterExtract(id)
    }


    /**
     * Both private copy overloads start an edit through ParameterManager.beginEdit with the
     * profile code; this one always passes false for emptyMatrix.
     */
    private fun copy(code: String, profile: Profile?): ParameterDto {
        return parameterManager.beginEdit(code, false, profile?.code)
    }

    private fun copy(code: String, emptyMatrix: Boolean = false, profile: Profile?): ParameterDto {
        return parameterManager.beginEdit(code, emptyMatrix, profile?.code)
    }

    /**
     * Supplies a callback that ignores both of its arguments and does nothing.
     */
    @SessionBinder(shouldCreateNew = false)
    open fun copyParameter(parameter: ParameterDto, source: ParameterDto, profileCode: String?): ParameterDto {
        return parameterManager.copyParameter(parameter, source, { _, _ -> }, profileCode)
    }

    open fun updateAliasesLevelCodes(parameter: ParameterDto, levels: List<ParameterLevelHolder>, profileCode: String?) {
        parameterManager.updateAliasesLevels(parameter, levels, profileCode)
    }

    open fun markParameterToDeleteConsideringAliases(codes: Set<String>, profileCode: String?) {
        parameterManager.markParameterToDeleteConsideringAliases(codes, profileCode)
    }

    /**
     * Passes the clone first and the original second to cloneParameter, the reverse of this
     * method's parameter order, with a do-nothing callback.
     */
    open fun clone(originalParameter: ParameterDto, clone: ParameterDto, profileCode: String?): ParameterDto {
        return parameterManager.cloneParameter(clone, originalParameter, { _, _ -> }, profileCode)
    }

    /**
     * Passes null as the second argument and returns the Parameter entity wrapped in Optional
     * rather than a ParameterDto.
     */
    open fun findParameterByNameCaseInsensitive(code: String): Optional<Parameter> {
        return parameterManager.findParameterByNameCaseInsensitive(code, null)
    }
}
