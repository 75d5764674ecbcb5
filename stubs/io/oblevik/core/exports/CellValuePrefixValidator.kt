// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.exports

/** Refuses cell text that a spreadsheet would take for a formula (it starts with `=`, `+`, `-` or `@` and is no number). */
object CellValuePrefixValidator {

    @JvmStatic
    fun validate(value: String) {
        require(value.isEmpty() || value.first() !in AbstractExcelExporter.FORBIDDEN_PREFIXES || value.toBigDecimalOrNull() != null) {
            "Cell value $value starts with a forbidden character"
        }
    }
}
