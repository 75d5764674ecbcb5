/*
 * Validation rule that reports every dictionary parameter which has a region code set.
 */
package io.oblevik.studio.adapter.decisiontables.validation

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.ValidationStatus

/** A dictionary is global: it stands in no region. */
internal class DecisionTableMustBeGlobalDictionaryRule(private val parameters: List<ParameterDto>) : ValidationRule {
    /**
     * Produces one ERROR message per dictionary parameter with a region, carrying its code and
     * region code as message arguments. An empty list means the rule passes, as for no parameters
     * or for dictionaries with no region.
     */
    override fun validate(): List<ValidationMessage> = parameters
        .filter { it.isDictionary && it.regionCode != null }
        .map { ValidationMessage(ValidationStatus.ERROR, MessageCode.DECISION_TABLE_ALREADY_ASSIGNED_TO_REGION_ERROR, it.code, it.regionCode) }
}
