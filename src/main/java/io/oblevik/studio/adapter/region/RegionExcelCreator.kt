/*
 * Writes all regions of a profile into a streaming workbook with three sheets: regions, their
 * versions and their timelines. Regions are read once. Then, for each region in turn, one row goes
 * to the region sheet, and its versions and schedule entries are appended to the other two sheets.
 * This makes two extra service calls per region. Every version and timeline row starts with the
 * region's code, which links it back to its region.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.common.label.LabelMessageFactory
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import java.util.Date

/**
 * Writes the regions of a profile into a workbook: a sheet of regions, one of their versions and one of their
 * timelines (scheduled versions), each row naming its region by code and a timeline entry its version by number.
 */
internal class RegionExcelCreator(
    private val regionServiceWrapper: RegionServiceWrapper,
    private val labelMessageFactory: LabelMessageFactory
) {

    fun create(profileCode: String): Workbook {
        // SXSSF keeps only a window of recent rows in memory and flushes older ones to a temporary
        // file. Rows are therefore written once, strictly in order, and never revisited.
        val workbook = SXSSFWorkbook()
        // A single date style is created and shared by every date cell, since each created style
        // adds an entry to the workbook's style table.
        val dateStyle = workbook.createCellStyle().apply {
            dataFormat = workbook.creationHelper.createDataFormat().getFormat(DATE_FORMAT)
        }
        val regions = regionServiceWrapper.getAllRegions(profileCode)
        val regionSheet = createSheet(workbook, "region.excel.regions", REGION_HEADERS)
        val versionSheet = createSheet(workbook, "region.excel.versions", VERSION_HEADERS)
        val timelineSheet = createSheet(workbook, "region.excel.timelines", TIMELINE_HEADERS)
        regions.forEach { region ->
            nextRow(regionSheet).fill(dateStyle, region.code, region.description, region.createdBy, region.createdDate)
            regionServiceWrapper.getRegionVersionToExport(region.id).forEach {
                nextRow(versionSheet).fill(
                    dateStyle, region.code, it.number, it.description, it.createdBy, it.createdDate, it.isActive, !it.isEditionDisable
                )
            }
            regionServiceWrapper.getRegionSchedule(region.id).forEach {
                // The values follow TIMELINE_HEADERS: code, version number, description, then the
                // valid-from, valid-to and editable-to dates.
                nextRow(timelineSheet).fill(dateStyle, region.code, it.number, it.description, it.validFrom, it.validTo, it.editableTo)
            }
        }
        return workbook
    }

    /**
     * Sheet titles and header texts come from labels, which fall back to the key. The header is
     * always row 0.
     */
    private fun createSheet(workbook: Workbook, titleKey: String, headerKeys: List<String>): Sheet =
        workbook.createSheet(labelMessageFactory.create(titleKey)).apply {
            val header = createRow(0)
            headerKeys.forEachIndexed { index, key -> header.createCell(index).setCellValue(labelMessageFactory.create(key)) }
        }

    /**
     * On a sheet with only its header, the first data row is 1.
     */
    private fun nextRow(sheet: Sheet): Row = sheet.createRow(sheet.lastRowNum + 1)

    /**
     * Dates get the shared date style, and booleans stay booleans. Null becomes a blank cell, and
     * anything else is written as text, so a version number 3 becomes the string "3", not a
     * number.
     */
    private fun Row.fill(dateStyle: CellStyle, vararg values: Any?) = values.forEachIndexed { index, value ->
        val cell = createCell(index)
        when (value) {
            is Date -> cell.apply { setCellValue(value); cellStyle = dateStyle }
            is Boolean -> cell.setCellValue(value)
            null -> cell.setBlank()
            else -> cell.setCellValue(value.toString())
        }
    }

    companion object {
        /**
         * In Excel format codes, "mm" right after "hh" means minutes and elsewhere means months.
         * This pattern therefore reads as year-month-day hour:minute:second.
         */
        private const val DATE_FORMAT = "yyyy-mm-dd hh:mm:ss"
        /**
         * Each header list gives the column order that the matching fill call must follow.
         */
        private val REGION_HEADERS = listOf(
            "region.excel.code", "region.excel.description", "region.excel.createdBy", "region.excel.createdDate"
        )
        private val VERSION_HEADERS = listOf(
            "region.excel.code", "region.excel.version", "region.excel.description", "region.excel.createdBy",
            "region.excel.createdDate", "region.excel.active", "region.excel.editable"
        )
        private val TIMELINE_HEADERS = listOf(
            "region.excel.code", "region.excel.version", "region.excel.description", "region.excel.validFrom",
            "region.excel.validTo", "region.excel.editableTo"
        )
    }
}
