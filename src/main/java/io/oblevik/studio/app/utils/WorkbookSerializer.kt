package io.oblevik.studio.app.utils

import java.io.ByteArrayOutputStream
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.streaming.SXSSFWorkbook

object WorkbookSerializer {

    /** The workbook's file content; the workbook is closed (a streaming one's temporary files deleted). */
    fun toByteArray(workbook: Workbook): ByteArray =
        ByteArrayOutputStream().use { out ->
            workbook.write(out)
            (workbook as? SXSSFWorkbook)?.dispose()
            workbook.close()
            out.toByteArray()
        }

    @JvmName("workbookToByteArray")
    fun Workbook.toByteArray(): ByteArray = toByteArray(this)
}
