/*
 * Imports a batch of functions one by one and returns a result entry for each, in input order.
 * Each function is checked for write access to its profile, built into a FunctionDto, checked for
 * tag write rights and argument validity, and then passed to the function manager. The active tag
 * list is fetched once and shared by every function in the batch. Import, authorization and
 * business-validation exceptions become ERROR entries, so one bad function does not stop the rest.
 * Any other runtime exception propagates and aborts the whole batch.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.dao.FunctionFactory
import io.oblevik.core.mp.service.ImportResult
import io.oblevik.runtime.exception.ImportException
import io.oblevik.runtime.function.FunctionType
import io.oblevik.runtime.function.log.FunctionLogLevel
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.security.TagAccessServiceWrapper
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.UnauthorizedException
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipResult
import io.oblevik.studio.app.function.out.port.ImportFunctionsEvent
import io.oblevik.studio.app.function.out.port.ImportFunctionsPort
import io.oblevik.studio.app.function.usecases.ImportedFunction
import io.oblevik.studio.app.function.usecases.validation.FunctionBusinessValidationException
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.app.validation.ValidationStatus

class ImportFunctionsAdapter(
    private val functionManagerWrapper: FunctionManagerWrapper,
    private val tagServiceWrapper: TagServiceWrapper,
    private val tagAccessServiceWrapper: TagAccessServiceWrapper,
    private val securityProvider: SecurityProvider
) : ImportFunctionsPort {

    override fun handle(event: ImportFunctionsEvent) =
        ImportMultipleFunctionsZipResult(
            functions = importFunctions(event)
        )

    private fun importFunctions(event: ImportFunctionsEvent): List<ImportMultipleFunctionsZipResult.ImportFunctionResult> {
        // Tags are loaded once per event rather than once per function, and imported tag names are
        // matched against this snapshot.
        val tags = tagServiceWrapper.activeTags
        return event.functions.map { importFunction(it, event, tags) }
    }

    private fun importFunction(
        importedFunction: ImportedFunction,
        event: ImportFunctionsEvent,
        tags: List<TagDto>
    ): ImportMultipleFunctionsZipResult.ImportFunctionResult {
        // This check runs before anything is built. A null profileCode is reported as "global": if
        // the unauthorized set contains null and the function has no profile, the info reads "No
        // write access to profile: global".
        if (event.unauthorizedProfileCodes.contains(importedFunction.profileCode)) {
            val profile = importedFunction.profileCode ?: "global"
            return ImportMultipleFunctionsZipResult.ImportFunctionResult(
                name = importedFunction.code,
                status = ImportStatus.ERROR,
                info = "No write access to profile: $profile"
            )
        }

        // Building the DTO can already throw on bad arguments. The tag check needs the categories
        // that are set while building. Any failure before the manager call means nothing is
        // imported for this function.
        return try {
            val dto = buildFunctionDto(importedFunction, tags)
            checkTagRights(dto)
            validateArguments(dto)
            // The target profile comes from the event, while the DTO carries the imported
            // function's own profileCode.
            functionManagerWrapper.importFunction(dto, event.profileCode)
                .let {
                    ImportMultipleFunctionsZipResult.ImportFunctionResult(
                        name = importedFunction.code,
                        status = mapStatus(it.status),
                        info = it.info
                    )
                }
        } catch (e: RuntimeException) {
            // Only these three exception types become an ERROR entry, with the exception message
            // as info. Anything else is rethrown and ends the loop in importFunctions.
            if (e !is ImportException && e !is UnauthorizedException && e !is FunctionBusinessValidationException) throw e
            ImportMultipleFunctionsZipResult.ImportFunctionResult(
                name = importedFunction.code,
                status = ImportStatus.ERROR,
                info = e.message
            )
        }
    }

    private fun checkTagRights(function: FunctionDto) {
        // This check depends on the categories filled in by setTags, so it has to run after
        // buildFunctionDto.
        if (!tagAccessServiceWrapper.checkRuleElementACTagWriteRight(function.categories)) {
            throw UnauthorizedException(securityProvider.currentUserLogin, "TAG_WRITE")
        }
    }

    private fun validateArguments(functionDto: FunctionDto) {
        val result = FunctionArgumentValidator.validateArguments(functionDto)
        if (result.isError) {
            throw FunctionBusinessValidationException(result)
        }
    }

    private fun mapStatus(status: ImportResult.ImportStatus): ImportStatus {
        return when (status) {
            // A successful import is reported as INFO; this status set has no separate success
            // value.
            ImportResult.ImportStatus.DONE -> ImportStatus.INFO
            ImportResult.ImportStatus.SKIP -> ImportStatus.SKIP
            ImportResult.ImportStatus.ERROR -> ImportStatus.ERROR
        }
    }

    private fun buildFunctionDto(importedFunction: ImportedFunction, allTags: List<TagDto>): FunctionDto {
        return FunctionDto().apply {
            name = importedFunction.code
            type = importedFunction.type.type
            impl = buildFunctionImpl(importedFunction)
            description = importedFunction.description
            logLevel = FunctionLogLevel.valueOf(importedFunction.logLevel.name)

            // A null region and an empty string both leave region null, so no RegionDto with an
            // empty code is ever built.
            region = importedFunction.region?.takeIf { it.isNotEmpty() }?.let { RegionDto().apply { code = it } }
            profileCode = importedFunction.profileCode
            setTags(importedFunction, allTags, this)
        }
    }

    private fun setTags(importedFunction: ImportedFunction, allTags: List<TagDto>, function: FunctionDto) {
        // Tag names that match no active tag are dropped without error. If none match,
        // addCategories receives an empty set. Repeated names resolve to the same TagDto and
        // collapse in toSet.
        if (importedFunction.tags?.isNotEmpty() == true) {
            importedFunction.tags
                ?.mapNotNull { 
                    tag ->
                    allTags.firstOrNull { it.name == tag }
                }?.let { function.addCategories(it.toSet()) }
        }
    }

    private fun buildFunctionImpl(function: ImportedFunction): FunctionImplDto {
        // The setter for arguments may reject them with IllegalArgumentException. That error is
        // rewrapped as a FUNCTION_INVALID_ARGUMENT validation failure that carries the raw args,
        // so importFunction reports it as an ERROR entry.
        val dto = FunctionFactory.createEmptyFunctionImpl(FunctionType.of(function.type.name))
        try {
            dto.arguments = function.args
        } catch (exception: IllegalArgumentException) {
            throw FunctionBusinessValidationException(
                ValidationResult(
                    listOf(
                        ValidationMessage(
                            ValidationStatus.ERROR,
                            MessageCode.FUNCTION_INVALID_ARGUMENT,
                            function.args
                        )
                    )
                )
            )
        }
        dto.body = function.body
        // The body is set before normalization, so the impl passed to moveContextFirst is
        // complete.
        return ContextArgumentNormalizer.moveContextFirst(dto)
    }
}
