package io.oblevik.studio.app.validation

/** One rule of a validation: the messages of what it finds wrong. */
interface ValidationRule {
    fun validate(): List<ValidationMessage>
}

/** A validation made of [rules]: its result holds what all of them found. */
abstract class Validator {
    abstract fun rules(): List<ValidationRule>

    fun validate(): ValidationResult = ValidationResult(rules().flatMap { it.validate() })
}
