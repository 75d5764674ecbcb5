/*
 * Looks up one import-history record by the id in the event and, if it is found, turns it into a
 * result. The converter is built once, from the label message factory, and reused for every call.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.snapshot.ImportHistoryServiceWrapper
import io.oblevik.studio.adapter.snapshot.converter.ImportHistoryConverter
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsPort
import java.util.Optional

internal class GetSnapshotHistoryDetailsAdapter(
    private val importHistoryServiceWrapper: ImportHistoryServiceWrapper,
    labelMessageFactory: LabelMessageFactory
) : GetSnapshotHistoryDetailsPort {

    private val importHistoryConverter: ImportHistoryConverter = ImportHistoryConverter(labelMessageFactory)

    override fun handle(event: GetSnapshotHistoryDetailsEvent): Optional<ImportSnapshotHistoryResult> {
        // A missing record gives an empty Optional, and the converter runs only when a record is
        // present.
        return importHistoryServiceWrapper.getById(event.id)
            .map { importHistoryConverter.convert(it) }
    }

}
