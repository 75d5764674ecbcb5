// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.facade.exception

class RevertSessionElementException(val elementId: Int, val sessionId: Int, message: String) : RuntimeException(message)
