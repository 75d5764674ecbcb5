// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.job.imp.testpackage

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult

/** What importing one test package of a snapshot did. */
class TestPackageImportResult(val name: String, importStatus: GeneralImportStatus) : ImportResult(importStatus)
