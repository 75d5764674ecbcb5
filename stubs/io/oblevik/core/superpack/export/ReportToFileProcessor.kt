// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.superpack.export

import io.oblevik.core.imports.ProgressListener

/** Writes a report into files of a temporary folder, for a package export. */
interface ReportToFileProcessor {
    fun getFileName(): String?

    fun createReportAsFile(tempFilesPath: String, progressListener: ProgressListener?, currentProfileCode: String?): List<String>

    fun howManyPositions(): Int

    fun isMultiProgress(): Boolean

    fun setCancelled()
}
