package io.oblevik.studio.app.utils

import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import java.io.ByteArrayOutputStream

/** Writes a workbook out as the bytes of an .xlsx file and closes it (a streaming one also drops its temporary files). */
object WorkbookSerializer {

    fun toByteArray(workbook: Workbook): ByteArray = workbook.use { wb ->
        ByteArrayOutputStream().also { wb.write(it) }.toByteArray().also { (wb as? SXSSFWorkbook)?.dispose() }
    }
}
