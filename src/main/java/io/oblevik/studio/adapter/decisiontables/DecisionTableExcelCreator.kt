package io.oblevik.studio.adapter.decisiontables

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.ObjectWriter
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.runtime.core.datasource.snapshot.Messages
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.app.common.excel.ExcelCellValidator
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.DecisionTableConstants
import io.oblevik.studio.common.util.FileWriteUtils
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
import pl.decerto.mpp.mp.api.dto.ParameterDto
import pl.decerto.mpp.mp.service.converter.ExpParameterDtoConverter

class DecisionTableExcelCreator(
    private val labelMessageFactory: LabelMessageFactory,
    private val mpServiceWrapper: MpServiceWrapper) {

    fun create(parameterDto: ParameterDto): Workbook {
        val workbook = SXSSFWorkbook()
        createMatrixContent(createMatrixHeader(createMatrixSheet(workbook, parameterDto.levelCount), parameterDto), parameterDto)
        createConfigurationContent(createConfigurationSheet(workbook), parameterDto)
        createMarkSheet(workbook)

        return workbook
    }

    fun getFilename(parameterDto: ParameterDto): String {
        return FileWriteUtils.createFilenameFor(parameterDto.code, getPrefix(parameterDto))
    }

    private fun getPrefix(parameterDto: ParameterDto): String {
        return if (parameterDto.isDictionary) "dictionary_" else ""
    }

    private fun createMatrixSheet(workbook: Workbook, levelsCount: Int): Sheet {
        return createSheet(workbook, "decisionTable.matrix.sheet.name", levelsCount, 7680) // 30
    }

    private fun createConfigurationSheet(workbook: Workbook): Sheet {
        return createSheet(workbook, "decisionTable.configuration.sheet.name", 1, 25600) // 100
    }

    private fun createMarkSheet(workbook: Workbook) {
        SheetMark.create(workbook, SheetMarkType.DECISION_TABLE)
    }

    private fun createSheet(workbook: Workbook, sheetKey: String, columnIndexes: Int, columnWidth: Int): Sheet {
        val sheet = workbook.createSheet(labelMessageFactory.create(sheetKey))
        for (i in 0 until columnIndexes) {
            sheet.setColumnWidth(i, columnWidth)
        }
        return sheet
    }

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

    private fun createConfigurationContent(sheet: Sheet, parameterDto: ParameterDto) {
        val dataStyle = dataStyle(sheet.workbook, DecisionTableConstants.Excel.CONFIGURATION_CELL_COLOR)
        infoCell(sheet, dataStyle)
        configurationCell(sheet, parameterDto, dataStyle)
    }

    private fun configurationCell(sheet: Sheet, parameterDto: ParameterDto, dataStyle: CellStyle) : Row {
        val row = sheet.createRow(1)
        row.heightInPoints = 250f

        val cell = row.createCell(0)
        cell.setCellValue(configurationValue(parameterDto))
        cell.cellStyle = dataStyle

        return row
    }

    private fun configurationValue(parameterDto: ParameterDto): String =
        try {
            objectMapper.writeValueAsString(ExpParameterDtoConverter().toDto(parameterDto))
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
        val currentRowNumber = AtomicReference<Int?>(1)

        val dataInputStyle = dataStyle(sheet.workbook, DecisionTableConstants.Excel.MATRIX_INPUT_DATA_COLOR)
        val dataInputStyleSafe = dataStyleSafe(sheet.workbook, DecisionTableConstants.Excel.MATRIX_INPUT_DATA_COLOR)
        val dataOutputStyle = dataStyle(sheet.workbook, DecisionTableConstants.Excel.MATRIX_OUTPUT_DATA_COLOR)
        val dataOutputStyleSafe = dataStyleSafe(sheet.workbook, DecisionTableConstants.Excel.MATRIX_OUTPUT_DATA_COLOR)

        val doAction = DecisionTableExcelCreatorCreateMatrixContentDoActionClosure(
            sheet,
            currentRowNumber,
            parameterDto,
            this,
            dataInputStyleSafe,
            dataInputStyle,
            dataOutputStyleSafe,
            dataOutputStyle
        )

        mpServiceWrapper.readRows(parameterDto) { record -> doAction(record) }
    }

    internal fun shouldBeWrapped(content: String?): Boolean {
        return content != null && content.isNotEmpty() && ExcelCellValidator.FORBIDDEN_PREFIXES.contains(content[0])
    }

    private fun headerStyle(workbook: Workbook, color: XSSFColor): CellStyle =
        workbook.createCellStyle() .also {
            initStyle(it, color)
            it.isQuotePrefixed = true
            it.setFont(headerFont(workbook))
        }

    private fun dataStyle(workbook: Workbook, color: XSSFColor): CellStyle =
        workbook.createCellStyle() .also { initStyle(it, color) }

    private fun dataStyleSafe(workbook: Workbook, color: XSSFColor): CellStyle =
        workbook.createCellStyle() .also {
            it.isQuotePrefixed = true
            initStyle(it, color) }

    private fun headerFont(workbook: Workbook): Font =
        workbook.createFont().also {
            it.bold = true
            it.color = HSSFColor.HSSFColorPredefined.WHITE.index
        }

    private fun  <T> createCell(index: Int, row: Row, style: CellStyle, content: T): Cell {
        val cell = row.createCell(index)
        cell.cellStyle = style
        ExcelCellValidator.validate(content?.toString())
        setValue(cell, content)
        return cell
    }

    internal fun  <T> setValue(cell: Cell, content: T) {
        when (content) {
            null -> cell.setBlank()
            is Int -> cell.setCellValue((content as Int).toDouble())
            is Double -> cell.setCellValue((content as Double))
            is Boolean -> cell.setCellValue((content as Boolean))
            is String -> cell.setCellValue((content as String))
            else -> throw IllegalArgumentException("Unknown content type " + content.javaClass + " !")
        }
    }

    companion object {
        internal val logger = KotlinLogging.logger {}

        private val CR_SYMBOL = Regex("\r")

        private var objectMapper: ObjectWriter = ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.ALWAYS)
            .writer()
            .withDefaultPrettyPrinter()
    }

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
