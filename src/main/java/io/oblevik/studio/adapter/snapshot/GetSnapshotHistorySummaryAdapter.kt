/*
 * Lists every import-history record in summary form, turning each record from the history service
 * into a result with a stateless converter object.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.snapshot.ImportHistoryServiceWrapper
import io.oblevik.studio.adapter.snapshot.converter.ImportSnapshotHistorySummaryConverter
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistorySummaryResult
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryPort

internal class GetSnapshotHistorySummaryAdapter(
    private val importHistoryServiceWrapper: ImportHistoryServiceWrapper
) : GetSnapshotHistorySummaryPort {

    override fun handle(event: GetSnapshotHistorySummaryEvent): List<ImportSnapshotHistorySummaryResult> {
        // The order and size of the list follow getAll(), so an empty history gives an empty list
        // rather than an error.
        return importHistoryServiceWrapper.getAll().map { ImportSnapshotHistorySummaryConverter.convert(it) }
    }

}
