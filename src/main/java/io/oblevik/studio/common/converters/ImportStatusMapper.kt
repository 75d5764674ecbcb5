/*
 * Converts a core file-import status into the studio group-import status of the same name: INFO,
 * SKIP, WARNING or ERROR.
 */
package io.oblevik.studio.common.converters

import io.oblevik.core.imports.ImportStatus
import io.oblevik.studio.domain.domainconfiguration.ImportResult

object ImportStatusMapper {

    fun map(status: ImportStatus.FileImportStatus.Status): ImportResult.GroupImportStatus.Status {
        // With no else branch, a status added on the core side must be mapped here before this
        // code compiles.
        return when(status) {
            ImportStatus.FileImportStatus.Status.INFO -> ImportResult.GroupImportStatus.Status.INFO
            ImportStatus.FileImportStatus.Status.SKIP -> ImportResult.GroupImportStatus.Status.SKIP
            ImportStatus.FileImportStatus.Status.WARNING -> ImportResult.GroupImportStatus.Status.WARNING
            ImportStatus.FileImportStatus.Status.ERROR -> ImportResult.GroupImportStatus.Status.ERROR
        }
    }
}
