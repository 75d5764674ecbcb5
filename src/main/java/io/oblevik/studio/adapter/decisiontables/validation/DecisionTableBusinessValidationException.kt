package io.oblevik.studio.adapter.decisiontables.validation

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

/**
 * Exception thrown when business validation of a decision table fails
 */
class DecisionTableBusinessValidationException(result: ValidationResult) : BusinessValidationException(result)
