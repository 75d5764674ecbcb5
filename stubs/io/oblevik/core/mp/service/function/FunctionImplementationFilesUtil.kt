// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.function

import io.oblevik.core.mp.api.dto.function.FunctionDto

/** Names the file a function's body is written to: its name with the extension of its language. */
object FunctionImplementationFilesUtil {

    @JvmStatic
    fun getFileName(function: FunctionDto): String = "${function.name}.${EXTENSIONS[function.type?.lowercase()] ?: "txt"}"

    private val EXTENSIONS = mapOf("groovy" to "groovy", "python" to "py", "rhino" to "js", "flow" to "json")
}
