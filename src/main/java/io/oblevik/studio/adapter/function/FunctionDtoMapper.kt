/*
 * Builds core FunctionDto objects from studio create, update and validate events. Every path goes
 * through prepareImplementation. It picks the language-specific FunctionImplDto, maps the studio
 * arguments to core argument dtos, sets the body, and passes the result to
 * ContextArgumentNormalizer.ensureContextFirst, whose return value becomes impl. Create and update
 * fill the same fields, while validate fills fewer and stores the profile code inside a region. A
 * studio argument type with no core data type of the same name aborts the mapping with an
 * exception.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.domain.mp.functions.FunctionArgumentDataType
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto
import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.core.mp.api.dto.function.GroovyFunctionDto
import io.oblevik.core.mp.api.dto.function.PythonFunctionDto
import io.oblevik.core.mp.api.dto.function.RhinoFunctionDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.studio.app.exception.FunctionWrongArgumentTypeStudioException
import io.oblevik.studio.app.function.out.port.CreateFunctionEvent
import io.oblevik.studio.app.function.out.port.UpdateFunctionEvent
import io.oblevik.studio.app.function.out.port.ValidateFunctionEvent
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.FunctionType
import io.oblevik.studio.domain.function.vo.FunctionType.GROOVY
import io.oblevik.studio.domain.function.vo.FunctionType.PYTHON
import io.oblevik.studio.domain.function.vo.FunctionType.RHINO
import java.util.Locale

object FunctionDtoMapper {

    fun mapToDtos(event: CreateFunctionEvent) =
        FunctionDto().apply {
            name = event.code
            // Locale.ROOT keeps the lowercasing independent of the default locale, so GROOVY
            // always becomes "groovy".
            type = event.type.name.lowercase(Locale.ROOT)
            impl = prepareImplementation(event.arguments, event.body, event.type)
            description = event.description.description
            profileCode = event.profileCode
        }

    fun mapToDtos(event: UpdateFunctionEvent) =
        FunctionDto().apply {
            name = event.code
            type = event.type.name.lowercase(Locale.ROOT)
            impl = prepareImplementation(event.arguments, event.body, event.type)
            description = event.description.description
            profileCode = event.profileCode
        }

    fun mapToDto(event: ValidateFunctionEvent) =
        FunctionDto().apply {
            impl = prepareImplementation(event.arguments, event.body, event.type)
            // Unlike create and update, this keeps the enum name as is, for example "GROOVY", and
            // sets no name or description.
            type = event.type.name
            region = RegionDto().apply { profileCode = event.profileCode }
        }

    private fun prepareImplementation(arguments: List<Argument>, body: String, type: FunctionType) =
        createFunctionDto(
            type,
            arguments,
            body
        ).let {
            // This runs after the arguments and body are set, so the normalizer receives the
            // complete implementation.
            ContextArgumentNormalizer.ensureContextFirst(it)
        }

    /** Creates [FunctionImplDto] filling it with the given body and arguments */
    private fun createFunctionDto(type: FunctionType, args: List<Argument>, body: String) =
        type.toFunctionDto()
            .withArgs(args.map { it.mapToCoreArgumentDto() })
            .also { it.body = body }

    /**
     * Maps [FunctionType] to dedicated [FunctionImplDto] implementation.
     */
    private fun FunctionType.toFunctionDto() =
        when (this) {
            // Because this when is used as an expression, it must cover every FunctionType, so
            // adding a constant without a branch fails to compile.
            GROOVY -> GroovyFunctionDto()
            PYTHON -> PythonFunctionDto()
            RHINO -> RhinoFunctionDto()
        }

    /**
     * The class name is copied only when both argumentClass and its specifiedClassCanonicalName
     * are non-null; otherwise the dto keeps its own default.
     */
    private fun Argument.mapToCoreArgumentDto() =
        FunctionFormalArgumentDto(
            this.getFunctionArgumentDataType(),
            this.code.code
        ).also { coreArgumentDto ->
            argumentClass?.specifiedClassCanonicalName?.also { coreArgumentDto.specifiedClassCanonicalName = it }
        }

    /**
     * The lookup matches by constant name, so a studio type named SPECIFIED_CLASS maps to
     * FunctionArgumentDataType.SPECIFIED_CLASS. When nothing matches, it throws
     * FunctionWrongArgumentTypeStudioException built from this argument.
     */
    private fun Argument.getFunctionArgumentDataType() =
        // we assume there's 1:1 mapping between FunctionArgument datatype and core FunctionFormalArgumentDto
        FunctionArgumentDataType.values().firstOrNull { it.name == this.type.type.name }
            ?: throw FunctionWrongArgumentTypeStudioException(this)
}
