/*
 * Signals that the rows of the named decision table are missing.
 */
package io.oblevik.studio.app.exception

class MatrixNotFoundStudioException(code: String) : RuntimeException("Rows of decision table $code not found")
