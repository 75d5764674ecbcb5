/*
 * Puts the context argument of a function implementation at the head of its argument list.
 * ensureContextFirst always yields a leading context, putting in a default one when the first
 * context-named argument is not declared with a context class. moveContextFirst only reorders, and
 * only when a context-named argument exists. Both go through withContextFirst, which changes the
 * given object in place and returns it.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.domain.mp.functions.FunctionArgumentDataType
import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto
import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.studio.domain.function.vo.ContextArgument

object ContextArgumentNormalizer {

    private const val SMP_PARAM_CONTEXT_CLASS = "org.smartparam.engine.core.context.ParamContext"

    fun ensureContextFirst(impl: FunctionImplDto): FunctionImplDto {
        // Only the first argument whose name matches is checked. If it has another data type, such
        // as a plain string, it is dropped and a default context takes its place.
        val context = impl.arguments.firstOrNull { isContext(it) }
            ?.takeIf { isContextDeclaration(it) }
            ?: FunctionFormalArgumentDto.newDefaultContext()

        return withContextFirst(impl, context)
    }

    fun moveContextFirst(impl: FunctionImplDto): FunctionImplDto {
        impl.arguments
            .firstOrNull { isContext(it) }
            ?.also { context -> return withContextFirst(impl, context) }

        return impl
    }

    private fun withContextFirst(impl: FunctionImplDto, context: FunctionFormalArgumentDto): FunctionImplDto {
        // Every context-named argument is filtered out before the chosen one is prepended, so
        // duplicates collapse to one: [a, ctx, ctx2] becomes [ctx, a].
        impl.arguments = listOf(context) + impl.arguments.filterNot { isContext(it) }

        return impl
    }

    private fun isContext(argument: FunctionFormalArgumentDto): Boolean =
        ContextArgument.isContextCode(argument.name)

    private fun isContextDeclaration(argument: FunctionFormalArgumentDto): Boolean =
        when (argument.dataType) {
            FunctionArgumentDataType.SPECIFIED_CLASS -> ContextArgument.isContextClass(argument.specifiedClassCanonicalName)
            // External classes count as context only on this exact canonical name.
            FunctionArgumentDataType.EXTERNAL_CLASS -> argument.specifiedClassCanonicalName == SMP_PARAM_CONTEXT_CLASS
            else -> false
        }
}
