// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.dao.exception

/** A row value longer than its level's column can hold. */
class WriteParameterEntryColumnLengthValidationException(message: String) : RuntimeException(message)
