package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.snapshot.ImportHistoryServiceWrapper
import io.oblevik.studio.adapter.snapshot.converter.ImportHistoryConverter
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryPort
import pl.decerto.mpp.mp.api.dto.history.ImportHistoryDto

class GetSnapshotHistoryAdapter(
    private val importHistoryServiceWrapper: ImportHistoryServiceWrapper
) : GetSnapshotHistoryPort {
    override fun handle(event: GetSnapshotHistoryEvent): List<ImportSnapshotHistoryResult> =
        importHistoryServiceWrapper.getAll()
            .map { toImportHistory(it) }

    private fun toImportHistory(historyDto: ImportHistoryDto): ImportSnapshotHistoryResult =
        ImportHistoryConverter.convert(historyDto)
}
