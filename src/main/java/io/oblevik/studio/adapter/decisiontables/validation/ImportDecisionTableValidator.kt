/*
 * Supplies the rules for validating imported parameter DTOs to the Validator base: a single
 * DecisionTableMustBeGlobalDictionaryRule built over those same DTOs.
 */
package io.oblevik.studio.adapter.decisiontables.validation

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

internal class ImportDecisionTableValidator(
    private val importedDtos: List<ParameterDto>
) : Validator() {

    override fun rules(): List<ValidationRule> {
        return listOf(
            DecisionTableMustBeGlobalDictionaryRule(importedDtos)
        )
    }
}
