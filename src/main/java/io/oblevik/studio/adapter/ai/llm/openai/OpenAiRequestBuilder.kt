/*
 * Turns chat messages, a model and options into a map shaped like an OpenAI chat-completions
 * request body. build fills the top-level fields and sends each message through convertMessage,
 * which hands assistant messages with function calls to assistantWithToolCalls and turns function
 * results into tool-role entries. Tools pass through unchanged if they are already maps; otherwise
 * they are converted by reflection.
 */
package io.oblevik.studio.adapter.ai.llm.openai

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.domain.ai.llm.LlmModel
import org.springframework.stereotype.Component
import java.util.UUID

private val logger = KotlinLogging.logger {}

@Component
class OpenAiRequestBuilder {

    companion object {
        /**
         * Number of leading UUID characters kept, so a generated id is "call_" plus 8 characters,
         * 13 in all.
         */
        private const val UUID_PREFIX_LENGTH = 8
    }
    fun build(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        options: LlmOptions,
        stream: Boolean,
        tools: List<Any>? = null,
    ): Map<String, Any> = buildMap {
        put("model", model.modelId)
        put("messages", messages.map(::convertMessage))
        put("stream", stream)
        put("max_tokens", options.maxTokens)
        put("temperature", options.temperature)

        // If JSON mode is requested but the model lacks support, response_format is simply left
        // out.
        if (options.jsonMode && model.supportsJsonMode) {
            put("response_format", mapOf("type" to "json_object"))
        }
        if (stream) {
            // Only streaming requests get stream_options, asking for token usage in the stream.
            put("stream_options", mapOf("include_usage" to true))
        }

        // A null or empty tool list leaves out both tools and tool_choice.
        if (!tools.isNullOrEmpty()) {
            put("tools", tools.map(::toOpenAiToolFormat))
            put("tool_choice", "auto")
        }
    }

    private fun convertMessage(message: LlmChatMessage): Map<String, Any?> {
        if (message.role == "assistant" && !message.functionCalls.isNullOrEmpty()) {
            return assistantWithToolCalls(message)
        }
        // A function message with a null functionResponse falls through and keeps the role
        // "function".
        if (message.role == "function" && message.functionResponse != null) {
            return mapOf(
                "role" to "tool",
                "tool_call_id" to message.functionResponse!!.callId,
                "content" to message.functionResponse!!.response,
            )
        }
        return mapOf("role" to message.role, "content" to message.content)
    }

    /**
     * Blank content is sent as null. Calls without an id get a random one, so the same message
     * yields different ids on each build.
     */
    private fun assistantWithToolCalls(message: LlmChatMessage) = mapOf(
        "role" to "assistant",
        "content" to message.content.takeIf { it.isNotBlank() },
        "tool_calls" to message.functionCalls!!.map { fc ->
            mapOf(
                "id" to (fc.id ?: ("call_" + UUID.randomUUID().toString().take(UUID_PREFIX_LENGTH))),
                "type" to "function",
                "function" to mapOf("name" to fc.name, "arguments" to fc.arguments),
            )
        },
    )

    // Tools that are not already maps are expected to expose a toOpenAiFormat() method
    @Suppress("UNCHECKED_CAST")
    private fun toOpenAiToolFormat(tool: Any): Map<String, Any> {
        if (tool is Map<*, *>) return tool as Map<String, Any>
        return runCatching {
            tool.javaClass.getMethod("toOpenAiFormat").invoke(tool) as Map<String, Any>
        }.getOrElse { e ->
            logger.warn { "Could not convert tool to OpenAI format: ${e.message}" }
            // The empty map is still added to the tools list.
            emptyMap()
        }
    }
}
