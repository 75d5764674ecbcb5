package io.oblevik.studio.app.function.out.port

interface ExtractFunctionPort {
    /** A workbook (xlsx) describing the functions [ExtractFunctionEvent.codes]. */
    fun handle(event: ExtractFunctionEvent): ByteArray
}

data class ExtractFunctionEvent(val codes: List<String>, val profileCode: String?)
