// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.exception

class ImportException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
