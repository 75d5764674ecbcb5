/*
 * Exports every active tag as an Excel file. The tags go to TagExcelCreator to build a workbook,
 * WorkbookSerializer turns that workbook into bytes, and the bytes are wrapped in
 * ExportTagListResult for the caller.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.adapter.tag.export.TagExcelCreator
import io.oblevik.studio.app.tag.dto.ExportTagListResult
import io.oblevik.studio.app.tag.out.port.ExportTagListPort
import io.oblevik.studio.app.utils.WorkbookSerializer

internal class ExportTagListAdapter(
    private val tagServiceWrapper: TagServiceWrapper,
    private val tagExcelCreator: TagExcelCreator
) : ExportTagListPort {
    override fun handle(): ExportTagListResult {
        return tagServiceWrapper
            .activeTags
            .let { tagExcelCreator.create(it) }
            .let { WorkbookSerializer.toByteArray(it) }
            .let { ExportTagListResult(it) }
    }
}
