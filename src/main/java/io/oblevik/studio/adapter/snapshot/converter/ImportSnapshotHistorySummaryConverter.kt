/*
 * Maps an import history summary from the core API into the studio's snapshot result. Fields are
 * copied in constructor order, and the status enum is translated by constant name.
 */
package io.oblevik.studio.adapter.snapshot.converter

import io.oblevik.core.mp.api.dto.history.ImportHistorySummaryDto
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistorySummaryResult
import io.oblevik.studio.app.snapshot.dto.SnapshotImportStatus

object ImportSnapshotHistorySummaryConverter {

    fun convert(summaryDto: ImportHistorySummaryDto): ImportSnapshotHistorySummaryResult =
        ImportSnapshotHistorySummaryResult(
            summaryDto.id,
            summaryDto.fileName,
            summaryDto.isAutoCommit,
            summaryDto.importDate,
            summaryDto.username,
            SnapshotImportStatus.valueOf(summaryDto.status.name),
            summaryDto.isHasDetails
        )

}
