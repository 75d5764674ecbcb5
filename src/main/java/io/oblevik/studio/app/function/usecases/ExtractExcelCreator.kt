/*
 * Builds an in-memory xlsx workbook with a single sheet: a header row, then one row for each
 * function in list order. Values are taken straight from each StudioFunction, and the workbook is
 * returned open for the caller to write out.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.domain.function.StudioFunction
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/** Writes what identifies each function (code, type, region, profile, digest, last change) into a workbook, one a row. */
object ExtractExcelCreator {

    private const val SHEET = "Functions"
    /**
     * The value list in create must follow these nine columns one to one, or cells land under the
     * wrong header.
     */
    private val HEADER = listOf("CODE", "TYPE", "REGION", "VERSION", "PROFILE", "DIGEST", "LAST_UPDATE", "TAGS", "ARGUMENTS")

    fun create(functions: List<StudioFunction>): Workbook {
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet(SHEET)
        // Row 0 holds the header names.
        val header = sheet.createRow(0)
        HEADER.forEachIndexed { i, name -> header.createCell(i).setCellValue(name) }
        // Data rows start at index 1, so the function at list index 0 lands on sheet row 1, just
        // below the header.
        functions.forEachIndexed { index, function ->
            val row = sheet.createRow(index + 1)
            // Tags are sorted and joined with a bare comma, while arguments are joined with comma
            // and space; tags b and a become "a,b".
            listOf(
                function.code.code, function.type.type, function.regionHeader?.code, function.regionHeader?.versionNumber,
                function.profileCode, function.digest, function.lastUpdate?.toString(), function.categories.sorted().joinToString(","),
                function.arguments.joinToString(", ") { it.code.code }
            ).forEachIndexed { i, value -> row.createCell(i).setCellValue(value) }
        }
        // Returned without writing or closing; the caller owns the workbook.
        return workbook
    }
}
