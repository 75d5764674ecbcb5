/*
 * Asks DiagnosticThreadStateSnapshotService for the latest thread state snapshot that matches a
 * filter.
 */
package io.oblevik.studio.adapter.core.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticThreadStateSnapshotByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticThreadStateSnapshotDto
import io.oblevik.core.diagnostic.service.DiagnosticThreadStateSnapshotService

class DiagnosticThreadStateSnapshotServiceWrapper internal constructor(
        private val diagnosticThreadStateSnapshotService: DiagnosticThreadStateSnapshotService
) {

    /**
     * Unwraps the service's Optional with orElse(null), so when no snapshot matches, Kotlin
     * callers get null.
     */
    fun findLatest(filter: FindDiagnosticThreadStateSnapshotByFilter): DiagnosticThreadStateSnapshotDto?
            = diagnosticThreadStateSnapshotService.findLatest(filter).orElse(null)
}
