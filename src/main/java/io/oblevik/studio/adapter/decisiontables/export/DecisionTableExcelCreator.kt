/*
 * Builds a streaming XLSX workbook that exports a decision table as three sheets. The matrix sheet
 * has a header row of input labels followed by output labels. Its data rows are read in batches
 * through MpServiceWrapper, but only when no link and no AI model source is given. The
 * configuration sheet holds a warning line and the parameter serialized as pretty-printed JSON,
 * and a marker sheet comes last. Every cell style shares fill, thin borders and text wrapping
 * through initStyle. Values whose first character is in ExcelCellValidator.FORBIDDEN_PREFIXES get
 * a quote-prefixed variant of that style.
 */
package io.oblevik.studio.adapter.decisiontables.export

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.ObjectWriter
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.runtime.core.datasource.snapshot.Messages
import io.oblevik.studio.adapter.common.exception.ExportExcelException
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.app.common.excel.ExcelCellValidator
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.DecisionTableConstants
import java.util.concurrent.atomic.AtomicReference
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
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.service.converter.ExpParameterDtoConverter

/**
 * Uses labelMessageFactory for localized sheet names and texts, and mpServiceWrapper as the source
 * of matrix rows.
 */
class DecisionTableExcelCreator(
    private val labelMessageFactory: LabelMessageFactory,
    private val mpServiceWrapper: MpServiceWrapper) {

    /** The workbook of a table; one exported with a [link] to the table whose rows it shares holds no rows. */
    fun create(parameterDto: ParameterDto, aiModelSourceDto: AiModelSourceDto? = null, link: String? = null): Workbook {
        // SXSSFWorkbook keeps only a window of recent rows in memory and flushes older ones, so
        // rows are created in ascending order and are not revisited.
        val workbook = SXSSFWorkbook()
        // The header goes in row 0 before any content, because createMatrixContent starts
        // numbering at row 1.
        val matrixSheet = createMatrixHeader(createMatrixSheet(workbook, parameterDto.levelCount), parameterDto)
        // With a link or an AI model source, the matrix sheet keeps only its header row.
        if (link == null && aiModelSourceDto == null) createMatrixContent(matrixSheet, parameterDto)
        createConfigurationContent(createConfigurationSheet(workbook), parameterDto, link)
        // Runs after the other two sheets, so the marker sheet is the third one.
        createMarkSheet(workbook)

        return workbook
    }

    fun getFilename(parameterDto: ParameterDto): String {
        return DecisionTableExportFilenameCreator.getFilename(parameterDto, DecisionTableExportFilenameCreator.Extension.XLSX)
    }

    private fun createMatrixSheet(workbook: Workbook, levelsCount: Int): Sheet {
        // Column widths are in 1/256 of a character, so 7680 / 256 = 30 characters for each of
        // levelCount columns.
        return createSheet(workbook, "decisionTable.matrix.sheet.name", levelsCount, 7680) // 30
    }

    private fun createConfigurationSheet(workbook: Workbook): Sheet {
        // 25600 / 256 = 100 characters, for the single column that holds the JSON.
        return createSheet(workbook, "decisionTable.configuration.sheet.name", 1, 25600) // 100
    }

    private fun createMarkSheet(workbook: Workbook) {
        SheetMark.create(workbook, SheetMarkType.DECISION_TABLE)
    }

    /**
     * Widths are set on columns 0 to columnIndexes - 1, and the sheet name is the localized label
     * for sheetKey.
     */
    private fun createSheet(workbook: Workbook, sheetKey: String, columnIndexes: Int, columnWidth: Int): Sheet {
        val sheet = workbook.createSheet(labelMessageFactory.create(sheetKey))
        for (i in 0 until columnIndexes) {
            sheet.setColumnWidth(i, columnWidth)
        }
        return sheet
    }

    /**
     * Input labels fill columns 0 to inputLevelCount - 1 and output labels follow at an offset of
     * inputLevelCount; with 2 inputs and 3 outputs, the outputs land in columns 2, 3 and 4.
     */
    private fun createMatrixHeader(sheet: Sheet, parameterDto: ParameterDto): Sheet {
        val row = sheet.createRow(0)

        parameterDto.inputLevels.forEachIndexed { index, inputLevel ->
            val inputStyle = headerStyle(sheet.workbook, DecisionTableConstants.Excel.MATRIX_INPUT_HEADER_COLOR)
            createCell(index, row, inputStyle, inputLevel.label)
        }

        parameterDto.outputLevels.forEachIndexed { index, outputLevel ->
            val outputStyle = headerStyle(sheet.workbook, DecisionTableConstants.Excel.MATRIX_OUTPUT_HEADER_COLOR)
            createCell(index + parameterDto.inputLevelCount, row, outputStyle, outputLevel.label)
        }

        return sheet
    }

    /**
     * The warning goes in row 0 and the JSON in row 1, both with the same style.
     */
    private fun createConfigurationContent(sheet: Sheet, parameterDto: ParameterDto, link: String?) {
        val dataStyle = dataStyle(sheet.workbook, DecisionTableConstants.Excel.CONFIGURATION_CELL_COLOR)
        infoCell(sheet, dataStyle)
        configurationCell(sheet, parameterDto, dataStyle, link)
    }

    private fun configurationCell(sheet: Sheet, parameterDto: ParameterDto, dataStyle: CellStyle, link: String?) : Row {
        val row = sheet.createRow(1)
        // A tall row so more of the multi-line JSON is visible in the cell.
        row.heightInPoints = 250f

        val cell = row.createCell(0)
        cell.setCellValue(configurationValue(parameterDto, link))
        cell.cellStyle = dataStyle

        return row
    }

    /**
     * Converts the parameter together with the link and writes it as JSON, with carriage returns
     * removed so only line feeds remain; on a JsonProcessingException it logs and writes a
     * localized error text instead, so the workbook is still produced.
     */
    private fun configurationValue(parameterDto: ParameterDto, link: String?): String =
        try {
            objectMapper.writeValueAsString(ExpParameterDtoConverter().toDto(parameterDto, link))
                .replace(CR_SYMBOL, "")
        } catch (exception: JsonProcessingException) {
            logger.error(exception) { exception.message.toString() }
            Messages.message("decisionTable.configuration.sheet.error")!!
        }

    private fun infoCell(sheet: Sheet, dataStyle: CellStyle) {
        val row = sheet.createRow(0)
        val cell = row.createCell(0)
        val info = labelMessageFactory.create("decisionTable.configuration.sheet.warning")
        cell.setCellValue(info)
        cell.cellStyle = dataStyle
    }

    private fun createMatrixContent(sheet: Sheet, parameterDto: ParameterDto) {
        // Kept outside the callback so numbering continues across every batch passed by readRows,
        // starting below the header.
        val currentRowNumber = AtomicReference<Int?>(1)

        // Four styles are created once per sheet and reused for every data cell.
        val dataInputStyle = dataStyle(sheet.workbook, DecisionTableConstants.Excel.MATRIX_INPUT_DATA_COLOR)
        val dataInputStyleSafe = dataStyleSafe(sheet.workbook, DecisionTableConstants.Excel.MATRIX_INPUT_DATA_COLOR)
        val dataOutputStyle = dataStyle(sheet.workbook, DecisionTableConstants.Excel.MATRIX_OUTPUT_DATA_COLOR)
        val dataOutputStyleSafe = dataStyleSafe(sheet.workbook, DecisionTableConstants.Excel.MATRIX_OUTPUT_DATA_COLOR)

        mpServiceWrapper.readRows(parameterDto) { entries ->
            runCatching {
                entries.forEach { entry ->
                    val row = sheet.createRow(currentRowNumber.get()!!.also { currentRowNumber.set(it + 1) })
                    // One cell per level; indexes below inputLevelCount get the input color and
                    // the rest get the output color.
                    parameterDto.allLevels.forEachIndexed { index, _ ->
                        val cell = row.createCell(index)
                        val content = entry.getLevelValue(index)
                        cell.cellStyle = if (index < parameterDto.inputLevelCount) {
                            if (shouldBeWrapped(content)) dataInputStyleSafe else dataInputStyle
                        } else {
                            if (shouldBeWrapped(content)) dataOutputStyleSafe else dataOutputStyle
                        }
                        setValue(cell, content)
                    }
                }
            }.onFailure {
                // Any failure while writing a batch is logged and rethrown as ExportExcelException
                // carrying its message, which ends the export.
                logger.error(it) { "The file cannot be exported" }
                throw ExportExcelException(it.message!!)
            }
        }
    }

    /**
     * Returns false for null or "", otherwise checks only the first character; "x1" gives false
     * unless 'x' is a forbidden prefix.
     */
    internal fun shouldBeWrapped(content: String?): Boolean {
        return content != null && content.isNotEmpty() && ExcelCellValidator.FORBIDDEN_PREFIXES.contains(content[0])
    }

    /**
     * Header cells are always quote-prefixed and use a bold white font created for this style.
     */
    private fun headerStyle(workbook: Workbook, color: XSSFColor): CellStyle =
        workbook.createCellStyle() .also {
            initStyle(it, color)
            it.quotePrefixed = true
            it.setFont(headerFont(workbook))
        }

    private fun dataStyle(workbook: Workbook, color: XSSFColor): CellStyle =
        workbook.createCellStyle() .also { initStyle(it, color) }

    /**
     * Same as dataStyle, but quote-prefixed so the value is shown as text.
     */
    private fun dataStyleSafe(workbook: Workbook, color: XSSFColor): CellStyle =
        workbook.createCellStyle() .also {
            it.quotePrefixed = true
            initStyle(it, color) }

    private fun headerFont(workbook: Workbook): Font =
        workbook.createFont().also {
            it.bold = true
            it.color = HSSFColor.HSSFColorPredefined.WHITE.index
        }

    /**
     * The label's string form is validated before it is written, so an invalid header label is
     * rejected by ExcelCellValidator before it reaches a cell.
     */
    private fun  <T> createCell(index: Int, row: Row, style: CellStyle, content: T): Cell {
        val cell = row.createCell(index)
        cell.cellStyle = style
        ExcelCellValidator.validate(content?.toString())
        setValue(cell, content)
        return cell
    }

    /**
     * Int is stored as a double because cell numbers are doubles (5 becomes 5.0), null leaves the
     * cell blank, and any other type throws IllegalArgumentException.
     */
    internal fun  <T> setValue(cell: Cell, content: T) {
        when (content) {
            null -> cell.setBlank()
            is Int -> cell.setCellValue(content.toDouble())
            is Double -> cell.setCellValue(content)
            is Boolean -> cell.setCellValue(content)
            is String -> cell.setCellValue(content)
            else -> throw IllegalArgumentException("Unknown content type " + content.javaClass + " !")
        }
    }

    companion object {
        internal val logger = KotlinLogging.logger {}

        /**
         * Matches carriage returns only; they are stripped from the serialized JSON.
         */
        private val CR_SYMBOL = Regex("\r")

        /**
         * Shared writer that includes every property, nulls too, and pretty-prints the output.
         */
        private var objectMapper: ObjectWriter = ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.ALWAYS)
            .writer()
            .withDefaultPrettyPrinter()
    }

    /**
     * Solid foreground fill in the given color, thin borders on all four sides, and wrapped text.
     */
    private fun initStyle(contentCellStyle: CellStyle, color: Color) {
        contentCellStyle.setFillForegroundColor(color)
        contentCellStyle.fillPattern = FillPatternType.SOLID_FOREGROUND
        contentCellStyle.borderBottom = BorderStyle.THIN
        contentCellStyle.borderLeft = BorderStyle.THIN
        contentCellStyle.borderRight = BorderStyle.THIN
        contentCellStyle.borderTop = BorderStyle.THIN
        contentCellStyle.wrapText = true
    }
}
