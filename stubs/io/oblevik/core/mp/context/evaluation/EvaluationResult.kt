// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context.evaluation

import io.oblevik.core.mp.context.TrackedProperty

enum class EvaluationStatus { INVALID, OK }

enum class PropertyEvaluationStatus { OK, INVALID, MISSING }

enum class EvaluationMessageType { DEBUG, ERROR, TRACE, INFO, WARN }

class EvaluationMessage(val message: String, val type: EvaluationMessageType)

/** How an evaluation went: its status, what it logged and the context properties it read. */
class EvaluationResult(
    val status: EvaluationStatus = EvaluationStatus.OK,
    val messages: List<EvaluationMessage> = emptyList(),
    val trackedProperties: List<TrackedProperty> = emptyList()
)
