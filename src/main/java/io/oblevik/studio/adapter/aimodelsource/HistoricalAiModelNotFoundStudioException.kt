/*
 * Not-found error for a history element with no AI model. The element id goes into both the
 * message text and the arguments sent with the message code.
 */
package io.oblevik.studio.adapter.aimodelsource

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioResourceNotFoundException

class HistoricalAiModelNotFoundStudioException(historyElementId: Int) :
    StudioResourceNotFoundException(
        "AI model for decision table history element id: $historyElementId does not exist",
        MessageCode.AI_MODEL_SOURCE_HISTORY_ELEMENT_NOT_FOUND,
        historyElementId
    )
