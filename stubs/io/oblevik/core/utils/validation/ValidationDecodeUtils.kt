// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.utils.validation

import java.time.LocalDate
import java.time.LocalDateTime

/** Whether a text decodes as a value of one of the engine's simple types. */
object ValidationDecodeUtils {

    @JvmStatic
    fun isSimpleValueDecoded(type: String, value: String): Boolean = when (type) {
        "string" -> true
        "integer" -> value.toLongOrNull() != null
        "number", "decimal" -> value.toBigDecimalOrNull() != null
        "boolean" -> value.lowercase() in setOf("true", "false")
        "date" -> runCatching { LocalDate.parse(value) }.isSuccess
        "datetime" -> runCatching { LocalDateTime.parse(value.replace(' ', 'T')) }.isSuccess
        else -> false
    }
}
