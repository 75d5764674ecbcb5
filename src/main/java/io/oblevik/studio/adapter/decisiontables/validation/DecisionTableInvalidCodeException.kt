/*
 * Signals a decision table with invalid code, passing the caller's message and parameters under
 * DECISION_TABLE_INVALID_CODE.
 */
package io.oblevik.studio.adapter.decisiontables.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

public class DecisionTableInvalidCodeException(message: String, parameters: Array<out Any>) :
    StudioException(message, MessageCode.DECISION_TABLE_INVALID_CODE, parameters)
