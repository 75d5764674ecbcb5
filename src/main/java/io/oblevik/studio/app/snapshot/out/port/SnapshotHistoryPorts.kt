/*
 * Three read ports over the snapshot import history: the full list with details for each element
 * kind, a summary list, and one entry looked up by id. The two list queries take parameterless
 * singleton objects as events.
 */
package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistorySummaryResult
import java.util.Optional

interface GetSnapshotHistoryPort {
    fun handle(event: GetSnapshotHistoryEvent): List<ImportSnapshotHistoryResult>
}

object GetSnapshotHistoryEvent

interface GetSnapshotHistorySummaryPort {
    fun handle(event: GetSnapshotHistorySummaryEvent): List<ImportSnapshotHistorySummaryResult>
}

object GetSnapshotHistorySummaryEvent

interface GetSnapshotHistoryDetailsPort {
    fun handle(event: GetSnapshotHistoryDetailsEvent): Optional<ImportSnapshotHistoryResult>
}

data class GetSnapshotHistoryDetailsEvent(val id: Int)
