// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.job.imp.test

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult

/** What importing one test case of a snapshot did. */
class TestImportResult(val name: String, importStatus: GeneralImportStatus) : ImportResult(importStatus)
