/*
 * Builds one worksheet that lays out test cases side by side. Each test is a row holding its name,
 * its input arguments and, for each element, the expected value, the evaluated value and their
 * difference. addDataSheet runs the steps in a fixed order: it collects the union of element codes
 * and input codes over all tests, creates the sheet and styles, writes two header rows, then fills
 * one row per test. The header builders return maps from each code to its column, and the data
 * rows rely on those maps. Column 0 holds names, columns 1..n hold the n sorted input codes, and
 * each element owns three adjacent columns after them.
 */
package io.oblevik.studio.adapter.testpackage.export

import io.oblevik.core.mp.service.test.OddsCalculator
import io.oblevik.studio.adapter.testpackage.export.TestCaseExcelStyles.Style
import io.oblevik.studio.adapter.testpackage.export.TestCaseExcelStyles.Style.*
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.ToleranceType
import org.apache.commons.lang3.math.NumberUtils
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.ss.util.RegionUtil

/**
 * The class keeps no state besides the label factory, so separate addDataSheet calls do not affect
 * each other. Every header text is looked up through the factory by message key.
 */
class TestCaseDataSheetCreator(val labelMessageFactory: LabelMessageFactory) {

    fun addDataSheet(
        workbook: Workbook,
        testCases: List<NamedTestCaseWithResult>,
    ) {
        // The data rows need elementsIdx and inputDataIdx, which only the header builders produce,
        // so both header rows must be written before addDataRows.
        val (elements, inputData) = initData(testCases)
        val (sheet, cellStyles) = initSheet(workbook)
        val elementsIdx = addHeaderLine1(sheet, cellStyles, inputData, elements)
        val inputDataIdx = addHeaderLine2(sheet, cellStyles, inputData, elements.keys)
        addDataRows(testCases, sheet, cellStyles, inputData, inputDataIdx, elementsIdx)
        // Freezes column 0 and the two header rows, so test names and headers stay visible while
        // scrolling.
        sheet.createFreezePane(1, 2)
    }

    /**
     * Element codes keep their first-seen order across tests. If a code appears again, putAll
     * replaces its type with the later test's type but keeps its position. Input codes are
     * deduplicated and then sorted in natural String order; for example {"b","a[1].x","a"} becomes
     * a, a[1].x, b.
     */
    private fun initData(testCases: List<NamedTestCaseWithResult>): Pair<Map<String, ElementType>, Set<String>> {
        val elements = linkedMapOf<String, ElementType>()
        val inputData = linkedSetOf<String>()

        testCases.forEach { test ->
            elements.putAll(test.namedTestCase.testCase.elements.map { it.code to it.type })
            inputData.addAll(test.namedTestCase.testCase.arguments.map { it.code })
        }
        return Pair(elements, inputData.toSortedSet())
    }

    private fun initSheet(workbook: Workbook): Pair<Sheet, Map<Style, CellStyle>> {
        val cellStyles = TestCaseExcelStyles.createStyles(workbook)
        val sheet = workbook.createSheet(labelMessageFactory.create("testCase.excel.data.sheet.name"))
        sheet.defaultColumnWidth = 15
        return Pair(sheet, cellStyles)
    }

    private fun addHeaderLine1(
        sheet: Sheet,
        cellStyles: Map<Style, CellStyle>,
        inputData: Set<String>,
        elements: Map<String, ElementType>,
    ): Map<String, Int> {
        val row = sheet.createRow(0)
        row.heightInPoints = 28f
        addTestNameHeaderCell(row, cellStyles)
        addInputDataHeaderCell(row, cellStyles, inputData, sheet)
        return addTestElementsHeadersCells(inputData, elements, row, cellStyles, sheet)
    }

    private fun addTestNameHeaderCell(row: Row, cellStyles: Map<Style, CellStyle>): Cell {
        val cell = row.createCell(0)
        cell.cellStyle = cellStyles[EDGE_BOTTOM_RIGHT_BOLD_CENTER]
        cell.setCellValue(labelMessageFactory.create("testCase.excel.test.name"))
        return cell
    }

    private fun addInputDataHeaderCell(row: Row, cellStyles: Map<Style, CellStyle>, inputData: Set<String>, sheet: Sheet) {
        val cell = row.createCell(1)
        cell.cellStyle = cellStyles[EDGE_BOTTOM_RIGHT_BOLD_CENTER]
        cell.setCellValue(labelMessageFactory.create("testCase.excel.test.input.data"))
        // The input header is merged across columns 1..n only when there are at least two input
        // codes. The medium right and bottom borders are then set over the whole merged region.
        if (inputData.size > 1) {
            val address = CellRangeAddress(0, 0, 1, inputData.size)
            sheet.addMergedRegion(address)
            RegionUtil.setBorderRight(BorderStyle.MEDIUM, address, sheet)
            RegionUtil.setBorderBottom(BorderStyle.MEDIUM, address, sheet)
        }
    }

    private fun addTestElementsHeadersCells(
        inputData: Set<String>,
        elements: Map<String, ElementType>,
        row: Row,
        cellStyles: Map<Style, CellStyle>,
        sheet: Sheet,
    ): Map<String, Int> {
        val elementsIndex = linkedMapOf<String, Int>()
        elements.keys.withIndex().forEach { (index, elementName) ->
            val elementColumnIdx = inputData.size + index * 3 + 1
            elementsIndex[elementName] = elementColumnIdx
            val cell = row.createCell(elementColumnIdx)
            cell.cellStyle = cellStyles[EDGE_BOTTOM_RIGHT_BOLD_CENTER]
            cell.setCellValue(createElementNameWithType(elementName, elements))
            val address = CellRangeAddress(0, 0, elementColumnIdx, elementColumnIdx + 2)
            sheet.addMergedRegion(address)
            RegionUtil.setBorderRight(BorderStyle.MEDIUM, address, sheet)
            RegionUtil.setBorderBottom(BorderStyle.MEDIUM, address, sheet)
        }
        return elementsIndex
    }

    private fun createElementNameWithType(
        elementName: String,
        elements: Map<String, ElementType>,
    ): String {
        // The label key is built from the element type's string form. The \r\n puts the type label
        // above the element code inside the same cell.
        return labelMessageFactory.create("testCase.excel.${elements[elementName]}") + "\r\n" + elementName
    }

    private fun addHeaderLine2(
        sheet: Sheet,
        cellStyles: Map<Style, CellStyle>,
        inputData: Set<String>,
        elements: Set<String>,
    ): Map<String, Int> {
        val row = sheet.createRow(1)
        row.heightInPoints = 28f
        addEmptyFirstCell(row, cellStyles)
        addElementsPredefinedCells(elements, inputData, row, cellStyles)
        return addInputDataHeadersCells(inputData, row, cellStyles)
    }

    private fun addElementsPredefinedCells(
        elements: Set<String>,
        inputData: Set<String>,
        row: Row,
        cellStyles: Map<Style, CellStyle>,
    ) {
        // Uses the same column formula as addTestElementsHeadersCells and walks the same linked
        // key order, so the two functions must change together.
        elements.withIndex().forEach { (index, _) ->
            val elementColumnIdx = inputData.size + index * 3 + 1

            var cell = row.createCell(elementColumnIdx)
            cell.cellStyle = cellStyles[BOLD]
            cell.setCellValue(labelMessageFactory.create("testCase.excel.result.expected"))

            cell = row.createCell(elementColumnIdx + 1)
            cell.cellStyle = cellStyles[BOLD]
            cell.setCellValue(labelMessageFactory.create("testCase.excel.result.evaluated"))

            cell = row.createCell(elementColumnIdx + 2)
            // Only the difference column gets the right edge, which closes each element's
            // three-column block.
            cell.cellStyle = cellStyles[EDGE_RIGHT_BOLD]
            cell.setCellValue(labelMessageFactory.create("testCase.excel.result.difference"))
        }
    }

    private fun addInputDataHeadersCells(
        inputData: Set<String>,
        row: Row,
        cellStyles: Map<Style, CellStyle>,
    ): MutableMap<String, Int> {
        val inputDataIdx = linkedMapOf<String, Int>()
        val inputDataColors: MutableMap<String, Style> = calculateInputDataColors(inputData)

        inputData.withIndex().forEach { (index: Int, inputDataCode: String) ->
            inputDataIdx[inputDataCode] = index + 1
            // The last input column gets an edged style that separates inputs from the first
            // element block. inputDataHeaderStyle keeps that cell's group colour.
            if (index + 1 == inputData.size) {
                addInputDataCellWithEdge(row, index, cellStyles, inputDataColors, inputDataCode)
            } else {
                addInputDataCell(row, index, cellStyles, inputDataColors, inputDataCode)
            }
        }
        return inputDataIdx
    }

    private fun addInputDataCell(row: Row, index: Int, cellStyles: Map<Style, CellStyle>, inputDataColors: MutableMap<String, Style>, inputData: String): Cell {
        val cell = row.createCell(index + 1)
        // A code outside any coloured group has no entry in the colour map and falls back to plain
        // bold.
        val style = inputDataColors[inputData] ?: BOLD
        cell.cellStyle = cellStyles[style]
        cell.setCellValue(inputData)
        return cell
    }

    private fun addInputDataCellWithEdge(row: Row, index: Int, cellStyles: Map<Style, CellStyle>, inputDataColors: MutableMap<String, Style>, inputData: String): Cell {
        val cell = row.createCell(index + 1)
        cell.cellStyle = cellStyles[inputDataHeaderStyle(inputDataColors, inputData)]
        cell.setCellValue(inputData)
        return cell
    }

    private fun addEmptyFirstCell(row: Row, cellStyles: Map<Style, CellStyle>): Cell {
        val cell = row.createCell(0)
        cell.cellStyle = cellStyles[EDGE_RIGHT_BOLD]
        return cell
    }

    private fun addDataRows(
        testCases: List<NamedTestCaseWithResult>,
        sheet: Sheet,
        cellStyles: Map<Style, CellStyle?>,
        inputData: Set<String>,
        inputDataIdx: Map<String, Int>,
        elementsIdx: Map<String, Int>,
    ) {
        testCases.withIndex().forEach { (testIdx, test) ->
            val row = sheet.createRow(testIdx + 2)
            addTestNameCell(row, testIdx, cellStyles, test)
            addInputDataCells(inputDataIdx, row, testIdx, inputData, cellStyles, test)
            addElementsCells(elementsIdx, test, row, testIdx, cellStyles)
        }
    }

    private fun addElementsCells(
        elementsIdx: Map<String, Int>,
        test: NamedTestCaseWithResult,
        row: Row,
        testIdx: Int,
        cellStyles: Map<Style, CellStyle?>,
    ) {
        // Loops over the union of element codes, so a test that lacks an element still gets cells.
        // Its expected and evaluated values come out null, which leaves those cells blank.
        for ((elementName, column) in elementsIdx) {
            val result = getElementResult(elementName, test)
            val expectedValue = getExpectedValue(elementName, test)

            var cell = row.createCell(column)
            cell.cellStyle = expectedStyle(testIdx, cellStyles)
            cell.setCellValue(expectedValue)

            // Excel rejects cell text longer than 32767 characters
            cell = row.createCell(column + 1)
            cell.cellStyle = computedStyle(testIdx, cellStyles, result?.resultType)
            // take(32766) keeps the text one character under that limit. A missing result or
            // computed result leaves the cell blank.
            cell.setCellValue(result?.computedResult?.stringify()?.take(32766))

            cell = row.createCell(column + 2)
            cell.cellStyle = diffStyle(testIdx, cellStyles)
            // No difference is computed for an element without a result, so the styled cell stays
            // empty.
            if (result != null) {
                cell.setCellValue(getDiffValue(expectedValue, result, test))
            }
        }
    }

    private fun ComputedResult.stringify(): String {
        // Null values are shown as the literal "<empty>". This tells a computation with no values
        // apart from a missing result, which leaves the cell blank.
        return if (this.values != null) {
            values.toString()
        } else {
            "<empty>"
        }
    }

    private fun getDiffValue(expectedValue: String?, result: NamedTestCaseWithResult.ElementResult, test: NamedTestCaseWithResult): String {
        // Compares the expected text with the computed values, turning numeric strings into
        // BigDecimal first. The test's delimiter and tolerance type are mapped to the core enums
        // for the call. A null outcome is shown as the not-calculated label, and a long outcome is
        // cut like the evaluated value.
        return OddsCalculator.calculate(
            expectedValue,
            convertValuesToOriginalType(result.computedResult?.values),
            mapDelimiter(test.namedTestCase.testCase.columnDelimiter),
            mapTolerance(test.namedTestCase.testCase.tolerance),
        )?.toString()?.take(32766)
            ?: labelMessageFactory.create("testCase.excel.result.notCalculated")
    }

    private fun convertValuesToOriginalType(values: Any?): Any? {
        if (values == null) {
            return null
        }
        if (values is String) {
            // isCreatable also accepts forms such as "0x1F" or "1L" that toBigDecimalOrNull
            // rejects, and those keep their string form. A plain "12.50" becomes BigDecimal 12.50
            // and keeps its scale.
            if (NumberUtils.isCreatable(values)) {
                return values.toBigDecimalOrNull() ?: values
            } else {
                return values
            }
        }
        // Values that are not strings pass through unchanged.
        return values
    }

    private fun addInputDataCells(
        inputDataIdx: Map<String, Int>,
        row: Row,
        testIdx: Int,
        inputData: Set<String>,
        cellStyles: Map<Style, CellStyle?>,
        test: NamedTestCaseWithResult,
    ) {
        for ((inputCode, inputDataColumn) in inputDataIdx) {
            val cell = row.createCell(inputDataColumn)
            // inputData.size equals the last input column index, so dataStyle gives that column
            // the right edge; with 3 inputs, column 3 is edged.
            cell.cellStyle = dataStyle(testIdx, inputDataColumn, inputData.size, cellStyles)
            // A test without this argument yields null, which POI stores as a blank cell.
            cell.setCellValue(getInputDataValue(inputCode, test))
        }
    }

    private fun addTestNameCell(row: Row, index: Int, cellStyles: Map<Style, CellStyle?>, test: NamedTestCaseWithResult): Cell {
        val cell = row.createCell(0)
        cell.cellStyle = cellStyles[if (index % 2 == 0) EDGE_RIGHT else EDGE_RIGHT_BACKGROUND_LIGHT_GREY]
        cell.setCellValue(test.namedTestCase.name)
        return cell
    }

    /**
     * Translates the domain delimiter into the core enum constant of the same name. Because this
     * when is used as an exhaustive expression, a new domain constant stops compilation until it
     * is mapped here.
     */
    private fun mapDelimiter(columnDelimiter: ColumnDelimiter): io.oblevik.core.mp.service.test.ColumnDelimiter {
        return when (columnDelimiter) {
            ColumnDelimiter.COMMA -> io.oblevik.core.mp.service.test.ColumnDelimiter.COMMA
            ColumnDelimiter.VERTICAL_BAR -> io.oblevik.core.mp.service.test.ColumnDelimiter.VERTICAL_BAR
        }
    }

    /**
     * Only the tolerance's type is read here. The suppression silences the compiler warning that
     * an enum coming from Java may be null.
     */
    @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
    private fun mapTolerance(tolerance: Tolerance): io.oblevik.core.mp.service.test.VerificationType {
        return when (tolerance.type) {
            ToleranceType.NO_TOLERANCE -> io.oblevik.core.mp.service.test.VerificationType.NO_TOLERANCE
            ToleranceType.NONE -> io.oblevik.core.mp.service.test.VerificationType.NONE
            ToleranceType.ABSOLUTE -> io.oblevik.core.mp.service.test.VerificationType.ABSOLUTE
            ToleranceType.PERCENTAGE -> io.oblevik.core.mp.service.test.VerificationType.PERCENT
        }
    }

    /**
     * Swaps a group colour for its edged variant, for use on the last input header cell. An
     * ungrouped code gets plain edged bold.
     */
    private fun inputDataHeaderStyle(inputDataColors: Map<String, Style>, inputData: String): Style {
        val lastColor = inputDataColors[inputData]
        return when (lastColor) {
            BOLD_BACKGROUND_GREY -> EDGE_RIGHT_BOLD_BACKGROUND_GREY
            BOLD_BACKGROUND_PINK -> EDGE_RIGHT_BOLD_BACKGROUND_PINK

            else -> EDGE_RIGHT_BOLD
        }
    }

    // Consecutive codes sharing a "...]." prefix get a common background; groups alternate grey and pink
    private fun calculateInputDataColors(inputData: Set<String>): MutableMap<String, Style> {
        val stylePerCode = linkedMapOf<String, Style>()

        var lastPrefix = ""
        var lastKey = ""

        var style = BOLD_BACKGROUND_GREY
        // changed stays true until a group has been coloured. As a result the colour flips only
        // once after a group ends, and never between runs of ungrouped codes.
        var changed = true

        // Trace for the sorted codes a[1].x, a[1].y, b, c[2].p, c[2].q. a[1].y shares the prefix
        // "a[1", so both codes get grey. b has no "]." and so an empty prefix; since a group has
        // just ended, the colour flips to pink. c[2].q then pairs with c[2].p in pink. Codes with
        // no equal neighbour get no entry.
        for (code in inputData) {
            // A code without "]." yields an empty prefix, which the isNotBlank check keeps out of
            // every group.
            val actualPrefix = code.substringBefore("].", "")
            if (actualPrefix.isNotBlank() && actualPrefix == lastPrefix) {
                // Writing the previous code again colours the first member once a pair is found,
                // and does no harm for the later members of a longer group.
                stylePerCode[lastKey] = style
                stylePerCode[code] = style
                changed = false
            } else if (!changed) {
                style = changeStyle(style)
                changed = true
            }
            lastKey = code
            lastPrefix = actualPrefix
        }

        return stylePerCode
    }

    private fun changeStyle(style: Style): Style {
        return if (style == BOLD_BACKGROUND_GREY) BOLD_BACKGROUND_PINK else BOLD_BACKGROUND_GREY
    }

    /**
     * startResultColumn receives the input count, which is also the last input column index. Even
     * rows are plain and odd rows light grey.
     */
    private fun dataStyle(testIdx: Int, inputDataColumn: Int, startResultColumn: Int, cellStyles: Map<Style, CellStyle?>): CellStyle? {
        return if (testIdx % 2 == 0) {
            if (inputDataColumn == startResultColumn) {
                cellStyles[EDGE_RIGHT]
            } else {
                cellStyles[DEFAULT]
            }
        } else {
            if (inputDataColumn == startResultColumn) {
                cellStyles[EDGE_RIGHT_BACKGROUND_LIGHT_GREY]
            } else {
                cellStyles[BACKGROUND_LIGHT_GREY]
            }
        }
    }

    private fun diffStyle(index: Int, cellStyles: Map<Style, CellStyle?>): CellStyle? {
        return cellStyles[if (index % 2 == 0) EDGE_RIGHT else EDGE_RIGHT_BACKGROUND_LIGHT_GREY]
    }

    private fun expectedStyle(index: Int, cellStyles: Map<Style, CellStyle?>): CellStyle? {
        return cellStyles[if (index % 2 == 0) DEFAULT else BACKGROUND_LIGHT_GREY]
    }

    /**
     * A known outcome colours the evaluated cell regardless of the stripe: green for success, red
     * for both error and failure, and yellow when no expected value existed. With no result type,
     * the cell follows the row striping.
     */
    private fun computedStyle(index: Int, cellStyles: Map<Style, CellStyle?>, resultType: ResultType?): CellStyle? {
        if (resultType != null) {
            return when (resultType) {
                ResultType.SUCCESS -> cellStyles[ALL_EDGES_BACKGROUND_GREEN]
                ResultType.ERROR -> cellStyles[ALL_EDGES_BACKGROUND_RED]
                ResultType.NO_EXPECTED -> cellStyles[ALL_EDGES_BACKGROUND_YELLOW]
                ResultType.FAILURE -> cellStyles[ALL_EDGES_BACKGROUND_RED]
            }
        } else {
            return cellStyles[if (index % 2 == 0) DEFAULT else BACKGROUND_LIGHT_GREY]
        }
    }

    private fun getInputDataValue(code: String, test: NamedTestCaseWithResult): String? {
        // The first argument with a matching code wins; later duplicates are ignored.
        return test.namedTestCase.testCase.arguments.find { it.code == code }?.value
    }

    private fun getElementResult(code: String, test: NamedTestCaseWithResult): NamedTestCaseWithResult.ElementResult? {
        // Returns null when the test produced no result for this element, which drives the blank
        // evaluated and difference cells.
        return test.results.find { it.code == code }
    }

    private fun getExpectedValue(code: String, test: NamedTestCaseWithResult): String? {
        // Returns null when the test does not define the element or has no expected result for it.
        return test.namedTestCase.testCase.elements.find { it.code == code }?.expectedResult
    }
}
