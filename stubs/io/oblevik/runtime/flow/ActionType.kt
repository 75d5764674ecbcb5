// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.flow

/** What the action of a flow node calls. */
enum class ActionType { FUNCTION, DECISION_TABLE, FLOW }
