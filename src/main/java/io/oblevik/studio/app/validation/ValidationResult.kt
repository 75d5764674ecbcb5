package io.oblevik.studio.app.validation

import io.oblevik.studio.app.errorhandling.MessageCode

enum class ValidationStatus { ERROR }

/** One finding of a validation: its [status] and the [messageCode] its message is found by, filled with [messageArgs]. */
class ValidationMessage(val status: ValidationStatus, val messageCode: MessageCode, vararg val messageArgs: Any?)

data class ValidationResult(val messages: List<ValidationMessage>) {
    val isError: Boolean
        get() = messages.any { it.status == ValidationStatus.ERROR }
}

/** A validation that found errors; the [validationResult] lists them. */
open class BusinessValidationException(val validationResult: ValidationResult) :
    RuntimeException(validationResult.messages.joinToString { it.messageCode.name })
