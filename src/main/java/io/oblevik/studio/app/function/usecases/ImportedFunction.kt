/*
 * Holds one function as read from an export, before import; its arguments use the core API's
 * formal argument type.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto
import io.oblevik.studio.domain.function.vo.FunctionType

/** A function as an export file describes it. */
data class ImportedFunction(
    val code: String,
    val type: FunctionType,
    val args: List<FunctionFormalArgumentDto>,
    val body: String,
    val description: String?,
    val logLevel: LogLevel,
    val region: String?,
    val profileCode: String?,
    val tags: List<String>?,
) {
    /**
     * Six levels, starting with NONE; logLevel is not nullable, so every imported function carries
     * one.
     */
    enum class LogLevel { NONE, ERROR, WARN, INFO, DEBUG, TRACE }
}
