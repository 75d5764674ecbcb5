/*
 * Reports failed function validation as a business validation error that carries the
 * ValidationResult.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class FunctionBusinessValidationException(result: ValidationResult) : BusinessValidationException(result)
