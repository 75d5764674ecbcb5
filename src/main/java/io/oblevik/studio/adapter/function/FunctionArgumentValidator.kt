/*
 * Checks the formal arguments of a function's implementation and collects every problem as an
 * ERROR message in one ValidationResult, rather than stopping at the first one. The argument
 * matching ctx is located once, and its index is shared by the missing-context check and the type
 * check. The prefix check and the duplicate check then scan the whole list. Messages appear in the
 * order the checks run: missing ctx, wrong ctx type, bad prefixes, duplicates.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.domain.mp.functions.FunctionArgumentDataType
import io.oblevik.core.domain.mp.functions.FunctionArgumentDataType.EXTERNAL_CLASS
import io.oblevik.core.domain.mp.functions.FunctionArgumentDataType.SPECIFIED_CLASS
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto
import io.oblevik.runtime.engine.core.context.ParamContext
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.app.validation.ValidationStatus.ERROR

object FunctionArgumentValidator {

    private const val CTX_NAME = "ctx"
    private val CTX_CLASS_NAME = ParamContext::class.java.name
    private const val CTX_CLASS_NAME_OLD = "org.smartparam.engine.core.context.ParamContext"
    /**
     * Any argument name whose first character is in this set is rejected.
     */
    private val FORBIDDEN_PREFIXES = hashSetOf('=', '+', '-', '@')

    fun validateArguments(function: FunctionDto): ValidationResult {
        val args = function.impl.arguments;
        val ctx = FunctionFormalArgumentDto(FunctionArgumentDataType.SPECIFIED_CLASS, CTX_NAME)
        // This is -1 when no argument equals this probe; what counts as equal is decided by
        // FunctionFormalArgumentDto's own equality.
        val ctxIndex = args.indexOf(ctx)

        val messages = mutableListOf<ValidationMessage>()
        messages.validateMissingContext(ctxIndex)
        messages.validateArgumentType(args, ctxIndex)
        messages.validateNamePrefix(args)
        messages.validateDuplicates(args)

        return ValidationResult(messages)
    }

    private fun MutableList<ValidationMessage>.validateDuplicates(args: List<FunctionFormalArgumentDto>) {
        val duplicates = args.findDuplicates()

        if (duplicates.isNotEmpty()) {
            add(ValidationMessage(ERROR, MessageCode.FUNCTION_ARGUMENTS_DUPLICATES, duplicates))
        }
    }

    /**
     * Arguments are grouped by dto equality, not by name alone, and each repeated value is
     * reported once. Example: for ctx, a, a, a the counts are ctx=1 and a=3, so the result is just
     * "a".
     */
    private fun List<FunctionFormalArgumentDto>.findDuplicates(): List<String> =
        this.groupingBy { it }.eachCount()
            .filter { it.value > 1 }
            .map { it.key.name }

    private fun MutableList<ValidationMessage>.validateNamePrefix(args: List<FunctionFormalArgumentDto>) {
        // Each offending argument produces its own message carrying its name.
        args.filterNot { validateArgName(it.name) }
            .forEach { add(ValidationMessage(ERROR, MessageCode.INVALID_XLSX_CELL_VALUE_PREFIX, it.name)) }
    }

    private fun MutableList<ValidationMessage>.validateArgumentType(
        args: List<FunctionFormalArgumentDto>,
        ctxIndex: Int
    ) {
        // getOrNull(-1) returns null, so a missing ctx yields only the missing-context error and
        // not a type error as well.
        args.getOrNull(ctxIndex)
            ?.takeIf { !isValidCtxType(it) }
            ?.run { add(ValidationMessage(ERROR, MessageCode.FUNCTION_WRONG_ARGUMENT_TYPE)) }
    }

    private fun isValidCtxType(arg: FunctionFormalArgumentDto) =
        when (arg.dataType) {
            // A specified class passes when its name is either the runtime ParamContext class name
            // or the fixed older string.
            SPECIFIED_CLASS -> arg.specifiedClassCanonicalName == CTX_CLASS_NAME || arg.specifiedClassCanonicalName == CTX_CLASS_NAME_OLD
            // An external class passes only with the fixed older string.
            EXTERNAL_CLASS -> arg.specifiedClassCanonicalName == CTX_CLASS_NAME_OLD

            else -> false
        }

    private fun MutableList<ValidationMessage>.validateMissingContext(ctxIndex: Int) {
        if (ctxIndex < 0) {
            add(ValidationMessage(ERROR, MessageCode.FUNCTION_ARGUMENT_MISSING_CTX))
        }
    }

    /**
     * Names must be non-empty, because value[0] throws on an empty string instead of adding a
     * message.
     */
    private fun validateArgName(value: String) = value[0] !in FORBIDDEN_PREFIXES
}
