package io.oblevik.studio.app.matrix.out.port

/** Whether a text is a value of a simple type (string, integer, number, boolean, date, datetime). */
interface ValidationDecodeUtilsPort {
    fun canDecode(value: String, type: String): Boolean
}
