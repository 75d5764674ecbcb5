/*
 * Builds a name as prefix, name, FileName.systime() and extension, e.g.
 * "extract-report-<systime>.csv".
 */
package io.oblevik.studio.common.util

import io.oblevik.core.utils.FileName

object FileWriteUtils {

    fun createFilenameFor(name: String, prefix: String = "extract-", extension: String): String {
        return prefix + "${name}-${FileName.systime()}.${extension}"
    }

}
