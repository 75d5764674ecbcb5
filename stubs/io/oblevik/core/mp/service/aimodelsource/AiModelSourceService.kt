// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.aimodelsource

import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Service

/** The AI model files of decision tables, by table code. */
@Service
class AiModelSourceService {

    private val sources = ConcurrentHashMap<String, AiModelSourceDto>()

    fun updateAiModelSource(source: AiModelSourceDto) {
        sources[source.parameter.code.lowercase()] = source
    }
}
