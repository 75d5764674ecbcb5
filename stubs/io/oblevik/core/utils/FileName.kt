// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.utils

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object FileName {

    private val SYSTIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")

    /** The current time as it stands in the names of exported files. */
    @JvmStatic
    fun systime(): String = LocalDateTime.now().format(SYSTIME)

    /** The name of an exported file: [prefix], an optional [suffix], the current time and [extension]. */
    @JvmStatic
    fun get(prefix: String, suffix: String?, extension: String): String =
        listOfNotNull(prefix, suffix, systime()).joinToString("_") + ".$extension"
}
