/*
 * Pairs an error code with an optional message for a function export.
 */
package io.oblevik.studio.adapter.function.export

data class ExportFunctionError(
    val code: String,
    val message: String?
)
