/*
 * Signals a duplicate decision table code; the cause defaults to null.
 */
package io.oblevik.studio.app.exception

class DecisionTableAlreadyExistsStudioException(code: String, cause: Throwable? = null) :
    RuntimeException("Decision table $code already exists", cause)
