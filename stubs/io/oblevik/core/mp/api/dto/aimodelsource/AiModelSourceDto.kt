// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.aimodelsource

import io.oblevik.core.mp.api.dto.ParameterDto
import java.util.Date

/** The AI model file a decision table takes its answers from. */
data class AiModelSourceDto(val parameter: ParameterDto, val fileName: String?, val uploadDate: Date?, val model: ByteArray?) {
    fun fileName(): String? = fileName
    fun uploadDate(): Date? = uploadDate
    fun model(): ByteArray? = model
}
