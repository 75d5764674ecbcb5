/*
 * Raised when a decision table has no AI model; the message names the table.
 */
package io.oblevik.studio.app.exception

class AiModelNotFoundStudioException(decisionTableCode: String) :
    RuntimeException("Decision table $decisionTableCode has no AI model")
