/*
 * Signals that no context type with the given name exists.
 */
package io.oblevik.studio.app.exception

class ContextTypeNotFoundException(type: String) : RuntimeException("Context type $type not found")
