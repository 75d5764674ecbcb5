/*
 * Error for a decision table missing from the open session; its code fills the message and follows
 * the message code.
 */
package io.oblevik.studio.adapter.core.decisiontables.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class DecisionTableNotInOpenSessionException internal constructor(code: String)
    : StudioException("Decision table $code is not in open session.", MessageCode.DECISION_TABLE_NOT_IN_OPEN_SESSION, code)
