/*
 * Builds a fixed set of Apache POI cell styles for test-case spreadsheet exports and hands them
 * back keyed by the Style enum. createStyles makes two fonts on the given workbook, plain Arial
 * and bold Arial, and passes one of them into each private builder. Each builder creates a new
 * CellStyle on that same workbook and sets its borders, fill, alignment and wrapping. Callers
 * should call createStyles once per workbook and reuse the map, because every call adds fourteen
 * more styles and two more fonts to the workbook.
 */
package io.oblevik.studio.adapter.testpackage.export

import org.apache.poi.hssf.util.HSSFColor
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Font
import org.apache.poi.ss.usermodel.HorizontalAlignment
import org.apache.poi.ss.usermodel.VerticalAlignment
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFColor

/**
 * Stateless apart from the shared colour constants, so the same object serves any number of
 * workbooks.
 */
object TestCaseExcelStyles {

    /**
     * Keys of the map that createStyles returns. Each constant here has exactly one entry there,
     * so a new constant needs a matching entry, or looking it up in the map gives null.
     */
    enum class Style {
        EDGE_BOTTOM_RIGHT_BOLD_CENTER,
        BOLD,
        BOLD_BACKGROUND_GREY,
        BOLD_BACKGROUND_PINK,
        EDGE_RIGHT_BOLD,
        EDGE_RIGHT_BOLD_BACKGROUND_GREY,
        EDGE_RIGHT_BOLD_BACKGROUND_PINK,
        DEFAULT,
        BACKGROUND_LIGHT_GREY,
        EDGE_RIGHT,
        EDGE_RIGHT_BACKGROUND_LIGHT_GREY,
        ALL_EDGES_BACKGROUND_GREEN,
        ALL_EDGES_BACKGROUND_RED,
        ALL_EDGES_BACKGROUND_YELLOW
    }

    private const val ARIAL = "Arial"
    /**
     * Both fonts use this size, so plain and bold cells differ only in weight.
     */
    private const val FONT_HEIGHT_IN_POINTS: Short = 10
    /**
     * Fill colours given as three raw bytes, so they apply only to cells set through the XSSF
     * colour overload used in the builders below.
     */
    val LIGHT_GREY_COLOR = XSSFColor(byteArrayOf(-18, -18, -18))
    val GREY_COLOR = XSSFColor(byteArrayOf(-52, -52, -52))
    val PINK_COLOR = XSSFColor(byteArrayOf(-1, -41, -41))
    val GREEN_COLOR = XSSFColor(byteArrayOf(-58, -17, -50))
    val RED_COLOR = XSSFColor(byteArrayOf(-1, -57, -50))
    val YELLOW_COLOR = XSSFColor(byteArrayOf(-33, -33, 0))


    /**
     * Styles that share a font all point to the same Font object rather than each getting a copy,
     * so changing one of the two fonts after this call changes every style that uses it. For
     * example, BOLD, EDGE_RIGHT_BOLD and the four bold grey and pink styles all use boldArial.
     */
    fun createStyles(workbook: Workbook): Map<Style, CellStyle> {
        val arial = getArial(workbook)
        val boldArial = getBoldArial(workbook)
        return mapOf(

                Style.EDGE_BOTTOM_RIGHT_BOLD_CENTER to getEdgeBottomRightBoldCenterStyle(workbook, boldArial),
                Style.EDGE_RIGHT_BOLD to getEdgeRightBoldStyle(workbook, boldArial),
                Style.BOLD to getBoldStyle(workbook, boldArial),
                Style.EDGE_RIGHT to getEdgeRightStyle(workbook, arial),

                Style.EDGE_RIGHT_BACKGROUND_LIGHT_GREY to getEdgeRightBackgroundLightGreyStyle(workbook, arial),
                Style.BACKGROUND_LIGHT_GREY to getBackgroundLightGreyStyle(workbook, arial),
                Style.ALL_EDGES_BACKGROUND_GREEN to getBackgroundGreenStyle(workbook, arial),
                Style.ALL_EDGES_BACKGROUND_RED to getBackgroundRedStyle(workbook, arial),
                Style.ALL_EDGES_BACKGROUND_YELLOW to getBackgroundYellowStyle(workbook, arial),

                Style.BOLD_BACKGROUND_GREY to getBackgroundGreyStyle(workbook, boldArial),
                Style.EDGE_RIGHT_BOLD_BACKGROUND_GREY to getEdgeRightBackgroundGreyStyle(workbook, boldArial),
                Style.BOLD_BACKGROUND_PINK to getBackgroundPinkStyle(workbook, boldArial),
                Style.EDGE_RIGHT_BOLD_BACKGROUND_PINK to getEdgeRightBackgroundPinkStyle(workbook, boldArial),

                Style.DEFAULT to getNormalStyle(workbook, arial)
        )
    }

    /**
     * Sets the colour by its legacy palette index, not as an RGB value, and XSSF workbooks accept
     * that index too.
     */
    private fun getArial(workbook: Workbook) = workbook.createFont().apply {
        fontName = ARIAL
        fontHeightInPoints = FONT_HEIGHT_IN_POINTS
        color = HSSFColor.HSSFColorPredefined.BLACK.index
    }

    /**
     * Identical to getArial apart from bold, so the styles built on it render the same apart from
     * weight.
     */
    private fun getBoldArial(workbook: Workbook) = workbook.createFont().apply {
        fontName = ARIAL
        fontHeightInPoints = FONT_HEIGHT_IN_POINTS
        bold = true
        color = HSSFColor.HSSFColorPredefined.BLACK.index
    }

    /**
     * The medium bottom and right borders, together with centring, mark this one apart from the
     * others; every other style with a border draws it only on the right or on all four sides.
     */
    private fun getEdgeBottomRightBoldCenterStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderBottom(BorderStyle.MEDIUM)
        setBorderRight(BorderStyle.MEDIUM)
        wrapText = true
        alignment = HorizontalAlignment.CENTER
        setFont(font)
        // Every builder sets this flag, so Excel shows text that starts with characters such as
        // '=' as literal text, not as a formula.
        quotePrefixed = true
    }

    private fun getEdgeRightBoldStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderRight(BorderStyle.MEDIUM)
        wrapText = true
        setFont(font)
        quotePrefixed = true
    }

    /**
     * The builders never set bold themselves; a style comes out bold only because createStyles
     * passes boldArial, as here.
     */
    private fun getBoldStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        wrapText = true
        setFont(font)
        quotePrefixed = true
    }

    private fun getEdgeRightStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderRight(BorderStyle.MEDIUM)
        wrapText = true
        verticalAlignment = VerticalAlignment.CENTER
        setFont(font)
        quotePrefixed = true
    }

    /**
     * Same as getBackgroundLightGreyStyle plus a medium right border, for the last column of a
     * section.
     */
    private fun getEdgeRightBackgroundLightGreyStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderRight(BorderStyle.MEDIUM)
        wrapText = true
        // The fill colour shows up only because the pattern is SOLID_FOREGROUND; with no pattern
        // set, the colour set below would not be drawn.
        fillPattern = FillPatternType.SOLID_FOREGROUND
        verticalAlignment = VerticalAlignment.CENTER
        setFillForegroundColor(LIGHT_GREY_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    private fun getBackgroundLightGreyStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        wrapText = true
        fillPattern = FillPatternType.SOLID_FOREGROUND
        verticalAlignment = VerticalAlignment.CENTER
        setFillForegroundColor(LIGHT_GREY_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    /**
     * Unlike the light grey builders, this one and the pink ones leave vertical alignment at the
     * POI default.
     */
    private fun getBackgroundGreyStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        wrapText = true
        fillPattern = FillPatternType.SOLID_FOREGROUND
        setFillForegroundColor(GREY_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    private fun getEdgeRightBackgroundGreyStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderRight(BorderStyle.MEDIUM)
        wrapText = true
        fillPattern = FillPatternType.SOLID_FOREGROUND
        setFillForegroundColor(GREY_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    private fun getBackgroundPinkStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        wrapText = true
        fillPattern = FillPatternType.SOLID_FOREGROUND
        setFillForegroundColor(PINK_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    private fun getEdgeRightBackgroundPinkStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderRight(BorderStyle.MEDIUM)
        wrapText = true
        fillPattern = FillPatternType.SOLID_FOREGROUND
        setFillForegroundColor(PINK_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    /**
     * The green, red and yellow builders differ only in fill colour: a thin border on all four
     * sides, centred vertically.
     */
    private fun getBackgroundGreenStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderRight(BorderStyle.THIN)
        setBorderBottom(BorderStyle.THIN)
        setBorderTop(BorderStyle.THIN)
        setBorderLeft(BorderStyle.THIN)
        wrapText = true
        fillPattern = FillPatternType.SOLID_FOREGROUND
        verticalAlignment = VerticalAlignment.CENTER
        setFillForegroundColor(GREEN_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    private fun getBackgroundRedStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderRight(BorderStyle.THIN)
        setBorderBottom(BorderStyle.THIN)
        setBorderTop(BorderStyle.THIN)
        setBorderLeft(BorderStyle.THIN)
        wrapText = true
        fillPattern = FillPatternType.SOLID_FOREGROUND
        verticalAlignment = VerticalAlignment.CENTER
        setFillForegroundColor(RED_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    private fun getBackgroundYellowStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        setBorderRight(BorderStyle.THIN)
        setBorderBottom(BorderStyle.THIN)
        setBorderTop(BorderStyle.THIN)
        setBorderLeft(BorderStyle.THIN)
        wrapText = true
        fillPattern = FillPatternType.SOLID_FOREGROUND
        verticalAlignment = VerticalAlignment.CENTER
        setFillForegroundColor(YELLOW_COLOR)
        setFont(font)
        quotePrefixed = true
    }

    /**
     * Backs Style.DEFAULT, which has plain Arial, wrapping and vertical centring, with no border
     * or fill.
     */
    private fun getNormalStyle(workbook: Workbook, font: Font) = workbook.createCellStyle().apply {
        wrapText = true
        verticalAlignment = VerticalAlignment.CENTER
        setFont(font)
        quotePrefixed = true
    }
}
