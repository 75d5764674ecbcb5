// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.history

import io.oblevik.core.mp.api.dto.history.ImportHistoryDto
import io.oblevik.core.mp.api.dto.history.ImportHistorySummaryDto
import java.util.Optional
import java.util.concurrent.CopyOnWriteArrayList
import org.springframework.stereotype.Service

/** The history of snapshot imports: one entry per import that ran. */
@Service
class ImportHistoryService {

    private val entries = CopyOnWriteArrayList<ImportHistoryDto>()

    val all: List<ImportHistorySummaryDto>
        get() = entries.map { ImportHistorySummaryDto(it.id) }

    fun getById(id: Int): Optional<ImportHistoryDto> = Optional.ofNullable(entries.firstOrNull { it.id == id })
}
