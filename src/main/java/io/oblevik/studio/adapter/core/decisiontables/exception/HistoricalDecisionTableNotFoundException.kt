/*
 * Error for a missing decision table history element; its id fills the message and follows the
 * message code.
 */
package io.oblevik.studio.adapter.core.decisiontables.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class HistoricalDecisionTableNotFoundException internal constructor(id: Int)
    : StudioException("Decision table history element $id not found.", MessageCode.DECISION_TABLE_HISTORY_ELEMENT_NOT_FOUND, id)
