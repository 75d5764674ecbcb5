// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.export

import java.nio.file.Path

/** What a snapshot export wrote: the zip, or why there is none. */
class SnapshotExportResult(val snapshotZipPath: Path, val message: String?, private val successful: Boolean) {
    fun isExportSuccessful() = successful
}
