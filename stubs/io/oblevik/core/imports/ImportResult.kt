// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports

/** What importing one part of a snapshot or file did: its status and a message. */
open class ImportResult(val importStatus: GeneralImportStatus, var message: String? = null)
