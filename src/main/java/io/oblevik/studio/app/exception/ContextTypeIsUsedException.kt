/*
 * Signals that other context types use the named context type.
 */
package io.oblevik.studio.app.exception

class ContextTypeIsUsedException(type: String) : RuntimeException("Context type $type is used by other types")
