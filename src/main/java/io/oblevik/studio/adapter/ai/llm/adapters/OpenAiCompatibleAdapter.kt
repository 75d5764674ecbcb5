/*
 * Sends chat requests to an OpenAI-style chat completions endpoint for the model's provider. A
 * blocking call returns the first choice's message text. A streaming call delivers parsed chunks
 * to a callback. Both paths build the body with requestBuilder, take a per-provider client from
 * clientFactory, post it to the same path, and turn failures into exceptions through errorMapper.
 * The bean exists only when AI is enabled and the provider type property is OPENAI_COMPATIBLE.
 */
package io.oblevik.studio.adapter.ai.llm.adapters

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.adapter.ai.llm.client.RestClientFactory
import io.oblevik.studio.adapter.ai.llm.openai.OpenAiErrorMapper
import io.oblevik.studio.adapter.ai.llm.openai.OpenAiRequestBuilder
import io.oblevik.studio.adapter.ai.llm.openai.OpenAiStreamParser
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmException
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.domain.ai.llm.LlmModel
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.http.MediaType
import org.springframework.stereotype.Component
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

private val logger = KotlinLogging.logger {}

@Component
@ConditionalOnAiEnabled
@ConditionalOnProperty(name = ["oblevik.studio.ai.provider.type"], havingValue = "OPENAI_COMPATIBLE")
class OpenAiCompatibleAdapter(
    private val clientFactory: RestClientFactory,
    private val objectMapper: ObjectMapper,
    private val requestBuilder: OpenAiRequestBuilder,
    private val streamParser: OpenAiStreamParser,
    private val errorMapper: OpenAiErrorMapper
) : LlmAdapterPort {

    companion object {
        private const val CHAT_COMPLETIONS_PATH = "/chat/completions"
        /**
         * The "KB" figure divides a character count by this with integer division. For example,
         * 150,000 characters gives 146 KB, which is above the threshold and logs a warning, while
         * 102,400 characters gives exactly 100 and does not.
         */
        private const val BYTES_IN_KILOBYTE = 1024
        private const val LARGE_REQUEST_THRESHOLD_KB = 100
    }

    override fun chat(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        options: LlmOptions
    ): String {
        logger.debug { "Chat with ${model.name} via ${model.provider.code}" }

        val requestBody = requestBuilder.build(messages, model, options, stream = false)
        val response = postChatCompletion(model, requestBody)

        // A null body from postChatCompletion and blank content both end in the same "Empty
        // response" LlmException, so callers never receive an empty string.
        return response?.extractContent(model)
            ?: throw LlmException("Empty response from ${model.name}")
    }

    private fun JsonNode.extractContent(model: LlmModel): String {
        // Only the first choice is read. When there are no choices, firstOrNull yields null and
        // the blank check below throws.
        val content = path("choices")
            .firstOrNull()?.path("message")?.path("content")?.asText()
        if (content.isNullOrBlank()) {
            throw LlmException("Empty response from ${model.name}")
        }
        return content
    }

    override fun streamChatWithTools(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        options: LlmOptions,
        tools: List<Any>?,
        onChunk: (StreamChunk) -> Unit
    ) {
        val requestBody = requestBuilder.build(messages, model, options, stream = true, tools = tools)

        // Serializes the whole body once more only for logging, before the request is sent; this
        // adds a full JSON write to every streaming call.
        logRequestSize(model, messages, tools, requestBody)
        logger.debug { "Streaming chat with ${model.name} via ${model.provider.code}" }

        try {
            // exchange hands the raw response body to streamParser, which calls onChunk for each
            // chunk it reads and returns when the stream ends.
            clientFactory.getClient(model.provider)
                .post()
                .uri(CHAT_COMPLETIONS_PATH)
                .contentType(MediaType.APPLICATION_JSON)
                .body(requestBody)
                .exchange { _, response ->
                    streamParser.consume(response.body, onChunk)
                }
            // Done is emitted only after the parser returns normally; on any failure the caller
            // gets the wrapped exception and no Done.
            onChunk(StreamChunk.Done)
            logger.debug { "Stream completed for ${model.name}" }
        } catch (e: Throwable) {
            logger.error { "Stream error for ${model.name}: ${e.message}" }
            throw errorMapper.wrap(e)
        }
    }

    private fun postChatCompletion(model: LlmModel, requestBody: Map<String, Any>): JsonNode? =
        try {
            clientFactory.getClient(model.provider)
                .post()
                .uri(CHAT_COMPLETIONS_PATH)
                .contentType(MediaType.APPLICATION_JSON)
                .body(requestBody)
                .retrieve()
                .body(JsonNode::class.java)
        } catch (e: Throwable) {
            // An LlmException that has already been raised is rethrown as is, so it is not passed
            // through the mapper a second time.
            if (e is LlmException) throw e
            throw errorMapper.wrap(e)
        }

    private fun logRequestSize(
        model: LlmModel,
        messages: List<LlmChatMessage>,
        tools: List<Any>?,
        requestBody: Map<String, Any>,
    ) {
        // length counts UTF-16 characters of the JSON, not encoded bytes, so the size is
        // approximate when the text is not ASCII.
        val requestSize = objectMapper.writeValueAsString(requestBody).length
        val sizeKb = requestSize / BYTES_IN_KILOBYTE
        logger.info { "Request to ${model.name}: ${sizeKb}KB, ${messages.size} messages, tools: ${tools?.size ?: 0}" }

        if (sizeKb <= LARGE_REQUEST_THRESHOLD_KB) return
        // Uses the first message whose role is exactly "system"; when there is none, the logged
        // size is 0 characters.
        val systemMsg = messages.firstOrNull { it.role == "system" }?.content
        logger.warn { "Large request detected: ${sizeKb}KB. System prompt size: ${systemMsg?.length ?: 0} chars" }
    }
}
