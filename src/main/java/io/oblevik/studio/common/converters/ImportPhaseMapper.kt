/*
 * Maps a core file-import phase to the studio group-import phase of the same name.
 */
package io.oblevik.studio.common.converters

import io.oblevik.core.imports.ImportStatus
import io.oblevik.studio.domain.domainconfiguration.ImportResult

object ImportPhaseMapper {

    fun map(phase: ImportStatus.FileImportStatus.Phase): ImportResult.GroupImportStatus.Phase {
        // With no else branch, a phase added on the core side stops compilation until it is mapped
        // here.
        return when(phase) {
            ImportStatus.FileImportStatus.Phase.VALIDATION -> ImportResult.GroupImportStatus.Phase.VALIDATION
            ImportStatus.FileImportStatus.Phase.IMPORT-> ImportResult.GroupImportStatus.Phase.IMPORT
        }
    }
}
