/*
 * Builds the snapshot import history for the port by fetching every history entry, reloading each
 * one by its id, and converting each loaded record into an ImportSnapshotHistoryResult. The
 * converter is created once from the label message factory and reused for every entry.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.snapshot.ImportHistoryServiceWrapper
import io.oblevik.studio.adapter.snapshot.converter.ImportHistoryConverter
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryPort
import io.oblevik.core.mp.api.dto.history.ImportHistoryDto

class GetSnapshotHistoryAdapter(
    private val importHistoryServiceWrapper: ImportHistoryServiceWrapper,
    labelMessageFactory: LabelMessageFactory
) : GetSnapshotHistoryPort {
    private val importHistoryConverter = ImportHistoryConverter(labelMessageFactory)

    override fun handle(event: GetSnapshotHistoryEvent): List<ImportSnapshotHistoryResult> =
        importHistoryServiceWrapper.getAll()
            .mapNotNull { importHistoryServiceWrapper.getById(it.id).orElse(null) }
            .map { toImportHistory(it) }

    private fun toImportHistory(historyDto: ImportHistoryDto): ImportSnapshotHistoryResult =
        importHistoryConverter.convert(historyDto)
}
