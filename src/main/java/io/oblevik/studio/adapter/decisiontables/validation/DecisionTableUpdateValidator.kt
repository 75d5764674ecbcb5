/*
 * Validates a decision table update with one rule, which receives the single parameter wrapped in
 * a one-element list.
 */
package io.oblevik.studio.adapter.decisiontables.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.core.mp.api.dto.ParameterDto

class DecisionTableUpdateValidator(private val parameterDto: ParameterDto) : Validator() {
    override fun rules(): List<ValidationRule> = listOf(
        DecisionTableMustBeGlobalDictionaryRule(listOf(parameterDto))
    )
}
