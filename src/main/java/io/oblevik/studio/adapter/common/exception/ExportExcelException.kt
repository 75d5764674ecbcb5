/*
 * Signals a failed Excel export, putting the failure text into the message and attaching
 * EXCEL_EXPORT_IO_EXCEPTION.
 */
package io.oblevik.studio.adapter.common.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ExportExcelException(val error: String) : StudioException(
    "The file cannot be exported: $error",
    MessageCode.EXCEL_EXPORT_IO_EXCEPTION
)
