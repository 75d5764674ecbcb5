/*
 * Builds an AiModelSourceDto by combining a parameter DTO, the optional stored model-source
 * metadata and the raw file bytes.
 */
package io.oblevik.studio.adapter.decisiontables.mapper

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.studio.domain.decisiontables.AiModelSource

object AiModelSourceDtoMapper {

    fun map(parameter: ParameterDto, aiModelSource: AiModelSource?, aiModelSourceFileContent: ByteArray?) : AiModelSourceDto {
        // A null aiModelSource gives a null file name and upload date, while the content bytes
        // pass through unchanged, even when null.
        return AiModelSourceDto(parameter, aiModelSource?.fileName, aiModelSource?.uploadDate, aiModelSourceFileContent)
    }
}
