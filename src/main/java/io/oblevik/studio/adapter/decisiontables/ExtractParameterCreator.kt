/*
 * Builds an in-memory Excel workbook with one sheet that lists extracted parameters, with a styled
 * header row followed by one row per ExtractedData. The create method runs the steps in a fixed
 * order: createSheet sets the four column widths, createHeader writes row 0, and createContent
 * writes the data from row 1 on. The column index constants tie each header label to the data
 * field below it. Each style helper builds a fresh style per call, so the header and the data each
 * get one style that all their cells share.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ExtractedData
import org.apache.poi.hssf.util.HSSFColor
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Font
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.streaming.SXSSFSheet
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import org.apache.poi.xssf.usermodel.XSSFCellStyle
import org.apache.poi.xssf.usermodel.XSSFColor

object ExtractParameterCreator {
    /**
     * These are the fill colours for the header and data cells, which initStyle applies as solid
     * foreground fills.
     */
    private val HEADER_COLOR: XSSFColor = XSSFColor(byteArrayOf(22, 13, -103))
    private val DATA_COLOR: XSSFColor = XSSFColor(byteArrayOf(-76, -56, -26))
    private const val TITLE = "Extract"
    private const val CODE = "Code"
    private const val SHA1 = "SHA"
    private const val REGION = "Region"
    private const val PROFILE = "Profile"
    private const val CODE_COLUMN_INDEX = 0
    private const val SHA_COLUMN_INDEX = 1
    private const val REGION_COLUMN_INDEX = 2
    private const val PROFILE_COLUMN_INDEX = 3
    /**
     * POI column widths are in 1/256ths of a character, so COLUMN_WIDTH * COLUMN_CHARACTERS_NUMBER
     * gives 256 * 40 = 10240, a 40-character column, while the wider SHA column gets 300 * 40 =
     * 12000.
     */
    private const val COLUMN_WIDTH = 256
    private const val MIDDLE_COLUMN_WIDTH = 300
    private const val COLUMN_CHARACTERS_NUMBER = 40

    fun create(rows: List<ExtractedData>): SXSSFWorkbook {
        // A window of -1 turns off automatic row flushing, so every row stays in memory and the
        // caller receives the workbook unwritten.
        val workbook = SXSSFWorkbook(-1)
        val sheet = createSheet(workbook)
        val headerSheet = createHeader(sheet)
        createContent(headerSheet, rows)
        return workbook
    }

    private fun createSheet(workbook: Workbook): SXSSFSheet {
        val sheet = workbook.createSheet(TITLE)
        sheet.setColumnWidth(CODE_COLUMN_INDEX, COLUMN_WIDTH * COLUMN_CHARACTERS_NUMBER)
        sheet.setColumnWidth(
            SHA_COLUMN_INDEX,
            MIDDLE_COLUMN_WIDTH * COLUMN_CHARACTERS_NUMBER
        )
        sheet.setColumnWidth(REGION_COLUMN_INDEX, COLUMN_WIDTH * COLUMN_CHARACTERS_NUMBER)
        sheet.setColumnWidth(PROFILE_COLUMN_INDEX, COLUMN_WIDTH * COLUMN_CHARACTERS_NUMBER)
        // The cast only holds when the workbook passed in is an SXSSFWorkbook, as create ensures;
        // any other Workbook would throw ClassCastException here.
        return sheet as SXSSFSheet
    }

    private fun createHeader(sheet: SXSSFSheet): SXSSFSheet {
        val workbook = sheet.workbook
        val style = headerStyle(workbook)
        // The header is always row 0, which is why createContent shifts data rows down by one.
        val header = sheet.createRow(0)
        createCell(
            header,
            CODE_COLUMN_INDEX,
            style,
            CODE
        )
        createCell(
            header,
            SHA_COLUMN_INDEX,
            style,
            SHA1
        )
        createCell(
            header,
            REGION_COLUMN_INDEX,
            style,
            REGION
        )
        createCell(
            header,
            PROFILE_COLUMN_INDEX,
            style,
            PROFILE
        )
        return sheet
    }

    private fun createContent(
        sheet: SXSSFSheet,
        rows: List<ExtractedData>
    ) {
        val workbook = sheet.workbook
        // One data style is made before the loop and reused for every cell instead of creating a
        // style per cell.
        val style = dataStyle(workbook)
        // An empty list leaves a sheet with only the header row; the item at index 2 lands in
        // sheet row 3.
        rows.forEachIndexed { index, parameter ->
            // row 0 holds the header
            val row = sheet.createRow(index + 1)
            createCell(
                row,
                CODE_COLUMN_INDEX,
                style,
                parameter.code
            )
            createCell(
                row,
                SHA_COLUMN_INDEX,
                style,
                parameter.sha
            )
            createCell(
                row,
                REGION_COLUMN_INDEX,
                style,
                parameter.regionCode
            )
            createCell(
                row,
                PROFILE_COLUMN_INDEX,
                style,
                parameter.profileCode
            )
        }
    }

    private fun initStyle(
        workBook: SXSSFWorkbook,
        color: XSSFColor
    ): XSSFCellStyle {
        // The cast lets the style take an XSSFColor fill, and it relies on SXSSFWorkbook producing
        // XSSF-backed styles.
        val style = workBook.createCellStyle() as XSSFCellStyle
        style.setFillForegroundColor(color)
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND)
        style.setBorderBottom(BorderStyle.THIN)
        style.setBorderLeft(BorderStyle.THIN)
        style.setBorderRight(BorderStyle.THIN)
        style.setBorderTop(BorderStyle.THIN)
        // Wrapping lets long values, such as SHA strings, break onto several lines inside the
        // fixed column widths.
        style.wrapText = true
        return style
    }

    private fun dataStyle(workbook: SXSSFWorkbook): XSSFCellStyle {
        return initStyle(workbook, DATA_COLOR)
    }

    private fun headerStyle(workBook: SXSSFWorkbook): XSSFCellStyle {
        // The header starts from the same bordered, filled base as data cells and only adds the
        // bold white font.
        val style = initStyle(workBook, HEADER_COLOR)
        val font = createHeaderFont(workBook)
        style.setFont(font)
        return style
    }

    private fun createHeaderFont(workBook: SXSSFWorkbook): Font {
        val font = workBook.createFont()
        font.bold = true
        font.color = HSSFColor.HSSFColorPredefined.WHITE.index
        return font
    }

    private fun createCell(
        row: Row,
        index: Int,
        cellStyle: XSSFCellStyle,
        content: String?
    ) {
        // The style is set on the new cell before its value, and content is nullable to match the
        // ExtractedData fields that createContent passes.
        val cell = row.createCell(index)
        cell.cellStyle = cellStyle
        cell.setCellValue(content)
    }
}
