// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context

import io.oblevik.core.mp.context.evaluation.PropertyEvaluationStatus

class PropertyValue(val name: String, val type: String?, val value: Any?)

/** A context property an evaluation read, with the value it found. */
class TrackedProperty(val property: PropertyValue, val status: PropertyEvaluationStatus)
