// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service

/** What importing one element did. */
class ImportResult(val status: ImportStatus, val info: String? = null) {
    enum class ImportStatus { DONE, SKIP, ERROR }
}
