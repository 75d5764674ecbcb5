/*
 * Builds export filenames from the table code, a dictionary_ prefix for dictionary tables and the
 * lowercased extension name, leaving the assembly to FileWriteUtils.createFilenameFor.
 */
package io.oblevik.studio.adapter.decisiontables.export

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.common.util.FileWriteUtils

object DecisionTableExportFilenameCreator {

    enum class Extension {
        XLSX,
        ZIP,
        ONNX,
    }

    fun getFilename(parameterDto: ParameterDto, extension: Extension): String {
        val code = parameterDto.code
        val prefix = getPrefix(parameterDto)
        // Example: Extension.ONNX is passed as "onnx".
        return FileWriteUtils.createFilenameFor(code, prefix, extension.name.lowercase())
    }

    private fun getPrefix(parameterDto: ParameterDto): String {
        return if (parameterDto.isDictionary) "dictionary_"
        else ""
    }
}
