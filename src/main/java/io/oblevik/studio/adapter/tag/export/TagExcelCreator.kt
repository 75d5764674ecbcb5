/*
 * Builds a streaming (SXSSF) XLSX workbook that lists tags. The first sheet, titled from a label
 * key, has a styled header row and then one row per tag with name, description and access-control
 * flag. A marker sheet of the tag type is added after it. Header and data cells each share one
 * style, made once per section, so the style count stays fixed however many tags there are.
 */
package io.oblevik.studio.adapter.tag.export

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants
import org.apache.poi.hssf.util.HSSFColor
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Color
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Font
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import org.apache.poi.xssf.usermodel.XSSFColor

internal class TagExcelCreator(val labelMessageFactory: LabelMessageFactory) {

    /**
     * createHeader returns the same sheet, which createContent then fills; the marker sheet is
     * created last, so it follows the tags sheet.
     */
    fun create(tags: List<TagDto>): Workbook =
        SXSSFWorkbook()
            .apply {
                createTagsSheet(this).run {
                    createHeader(this).apply {
                        createContent(this, tags)
                    }
                }
                createMarkSheet(this)
            }

    private fun createTagsSheet(workbook: Workbook): Sheet =
        workbook.createSheet(labelMessageFactory.create("tag.excel.title"))
            .apply {
                // Three equal widths, one for each of the three cells written per row.
                setColumnWidth(0, COLUMN_WIDTH)
                setColumnWidth(1, COLUMN_WIDTH)
                setColumnWidth(2, COLUMN_WIDTH)
            }

    private fun createMarkSheet(workbook: Workbook) =
        SheetMark.create(workbook, SheetMarkType.TAG)

    private fun createHeader(sheet: Sheet): Sheet {
        val workbook = sheet.workbook
        val headerStyle = headerStyle(workbook)
        val row = sheet.createRow(0)
        // HEADERS maps a column index to a label key; each key is resolved to display text and
        // written at its index in row 0.
        val headers = TagConstants.Excel.HEADERS.mapValues { labelMessageFactory.create(it.value) }
        for ((idx: Int, label: String) in headers) createCell(idx, row, headerStyle, label)
        return row.sheet
    }

    private fun createContent(sheet: Sheet, tags: List<TagDto>) {
        val workbook: Workbook = sheet.workbook
        val dataCellStyle: CellStyle = dataStyle(workbook)
        tags.forEachIndexed { index: Int, tag: TagDto ->
            sheet.createRow(index + 1).apply {
                createCell(0, this, dataCellStyle, tag.name)
                createCell(1, this, dataCellStyle, tag.description)
                createCell(2, this, dataCellStyle, tag.isAccessControl)
            }
        }
    }

    private fun <T> createCell(index: Int, row: Row, cellStyle: CellStyle, content: T): Cell {
        return row.createCell(index).apply {
            setCellStyle(cellStyle)
            setCellValue(this, content)
        }
    }

    /**
     * Only Boolean and String values are accepted; any other type throws NoSuchElementException.
     */
    private fun <T> setCellValue(receiver: Cell, content: T): Unit =
        when (content) {
            is Boolean -> {
                receiver.setCellValue(content)
            }
            is String?  -> {
                receiver.setCellValue(content)
            }
            else -> {
                throw NoSuchElementException()
            }
        }

    /**
     * Called once in createContent, so all data cells share this single style object.
     */
    private fun dataStyle(workbook: Workbook): CellStyle {
        return workbook.createCellStyle().apply {
            initStyle(this, DATA_COLOR)
        }
    }

    private fun headerStyle(workbook: Workbook): CellStyle {
        return workbook.createCellStyle().apply {
            initStyle(this, HEADER_COLOR)
            // Header cells get a bold white font on the header fill.
            setFont(headerFont(workbook))
        }
    }

    private fun headerFont(workbook: Workbook): Font {
        return workbook.createFont().apply {
            bold = true
            color = HSSFColor.HSSFColorPredefined.WHITE.index
        }
    }

    /**
     * A solid foreground pattern fills the whole cell with the given colour; wrapText lets long
     * text wrap within the fixed column width.
     */
    private fun initStyle(contentCellStyle: CellStyle, color: Color) {
        contentCellStyle.apply {
            setFillForegroundColor(color)
            fillPattern = FillPatternType.SOLID_FOREGROUND
            borderBottom = BorderStyle.THIN
            borderLeft = BorderStyle.THIN
            borderRight = BorderStyle.THIN
            borderTop = BorderStyle.THIN
            wrapText = true
        }
    }

    companion object {
        /**
         * Width of each column in characters, turned into POI units below.
         */
        private const val NUMBER_OF_CHARACTERS = 40
        // column width is measured in 1/256 of a character
        private const val COLUMN_WIDTH = NUMBER_OF_CHARACTERS * 256
        private val HEADER_COLOR = XSSFColor(byteArrayOf(22, 13, -103))
        private val DATA_COLOR = XSSFColor(byteArrayOf(-76, -56, -26))
    }

}
