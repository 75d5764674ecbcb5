/*
 * Output port to a language model, offering a plain chat that returns text and a streaming chat
 * with tools.
 */
package io.oblevik.studio.app.ai.llm.out.port

import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.domain.ai.llm.LlmModel

interface LlmAdapterPort {
    fun chat(messages: List<LlmChatMessage>, model: LlmModel, options: LlmOptions): String

    /**
     * Returns nothing; the answer arrives piece by piece through onChunk. The tools list is
     * untyped and may be null.
     */
    fun streamChatWithTools(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        options: LlmOptions,
        tools: List<Any>?,
        onChunk: (StreamChunk) -> Unit
    )
}
