// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.history

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.mp.api.dto.history.ImportHistoryDto
import io.oblevik.core.mp.api.dto.history.ImportHistorySummaryDto
import io.oblevik.core.snapshot.job.imp.result.ImportJobResult
import java.time.LocalDateTime
import java.util.Optional
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Service

/** The history of snapshot imports: one entry per import that ran, newest first. */
@Service
class ImportHistoryService {

    private val entries = CopyOnWriteArrayList<ImportHistoryDto>()
    private val nextId = AtomicInteger()

    val all: List<ImportHistorySummaryDto>
        get() = entries.sortedByDescending { it.id }.map {
            ImportHistorySummaryDto(it.id, it.fileName, it.isAutoCommit, it.importDate, it.username, it.status, it.importJobResults.isNotEmpty())
        }

    fun getById(id: Int): Optional<ImportHistoryDto> = Optional.ofNullable(entries.firstOrNull { it.id == id })

    /** Records an import that ran. */
    fun add(
        fileName: String, username: String, autoCommit: Boolean, status: GeneralImportStatus, jobResults: List<ImportJobResult<out ImportResult>>
    ): ImportHistoryDto =
        ImportHistoryDto(nextId.incrementAndGet(), fileName, LocalDateTime.now(), username, autoCommit, status, jobResults).also { entries += it }
}
