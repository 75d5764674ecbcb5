// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.aimodelsource

import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.service.ParameterManager
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.springframework.stereotype.Service

/** The AI model files of decision tables, by table code, in the order they were stored. */
@Service
class AiModelSourceService(private val parameterManager: ParameterManager) {

    private val sources = ConcurrentHashMap<String, MutableList<AiModelSourceDto>>()

    fun updateAiModelSource(source: AiModelSourceDto) {
        sources.getOrPut(source.parameter.code.lowercase()) { CopyOnWriteArrayList() } += source
    }

    /** The model of the table version [id]: the last one stored for its code by that version or an earlier one. */
    fun getAiModelSource(id: Int): Optional<AiModelSourceDto> {
        val code = parameterManager.versions.byId(id)?.code ?: return Optional.empty()
        return Optional.ofNullable(sources[code.lowercase()]?.lastOrNull { it.parameter.id <= id })
    }
}
