/*
 * Exports a profile's regions as an Excel workbook and returns it serialized to bytes, using one
 * creator built at construction from the region service and label factory.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.region.out.port.ExportRegionEvent
import io.oblevik.studio.app.region.out.port.ExportRegionPort
import io.oblevik.studio.app.utils.WorkbookSerializer

class ExportRegionAdapter(
    regionServiceWrapper: RegionServiceWrapper,
    labelMessageFactory: LabelMessageFactory
) : ExportRegionPort {

    private val exporter = RegionExcelCreator(regionServiceWrapper, labelMessageFactory)

    override fun handle(event: ExportRegionEvent) = WorkbookSerializer.toByteArray(exporter.create(event.profileCode))
}
