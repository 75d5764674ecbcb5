/*
 * Passes import history reads straight to ImportHistoryService; the list comes from its `all`
 * getter, and single lookups keep the Optional rather than turning it into null.
 */
package io.oblevik.studio.adapter.core.snapshot

import io.oblevik.core.mp.api.dto.history.ImportHistoryDto
import io.oblevik.core.mp.api.dto.history.ImportHistorySummaryDto
import io.oblevik.core.mp.service.history.ImportHistoryService
import java.util.Optional

class ImportHistoryServiceWrapper(private val importHistoryService: ImportHistoryService) {
    fun getAll(): List<ImportHistorySummaryDto> {
        return importHistoryService.all
    }

    fun getById(id: Int): Optional<ImportHistoryDto> {
        return importHistoryService.getById(id)
    }
}
