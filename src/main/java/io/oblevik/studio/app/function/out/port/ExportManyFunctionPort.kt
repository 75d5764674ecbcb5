package io.oblevik.studio.app.function.out.port

interface ExportManyFunctionPort {
    /** A zip of a workbook listing the functions and one file with the body of each. */
    fun handle(event: ExportManyFunctionEvent): ByteArray
}

data class ExportManyFunctionEvent(val codes: List<String>, val profileCode: String?)
