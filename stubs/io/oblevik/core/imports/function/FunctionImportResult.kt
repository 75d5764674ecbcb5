// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.function

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult

/** What importing one function or flow did; [path] is its name. */
class FunctionImportResult(val path: String, importStatus: GeneralImportStatus, message: String?) : ImportResult(importStatus, message)
