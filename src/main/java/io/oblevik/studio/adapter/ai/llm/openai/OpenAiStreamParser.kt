/*
 * Turns a streamed OpenAI-style chat completion response, read line by line, into StreamChunk
 * events passed to a caller's callback. consume creates a tool-call state map for each stream and
 * passes it through parseRawChunk to parseSseLine. Each JSON line emits any text content at once
 * and appends tool-call fragments to the map. When a finish reason arrives, the finished calls are
 * emitted, followed by a mapped stop reason. Lines that fail to parse are logged at trace level
 * and skipped, so one bad line does not end the stream.
 */
package io.oblevik.studio.adapter.ai.llm.openai

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import org.springframework.stereotype.Component
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

private val logger = KotlinLogging.logger {}

/**
 * Parses an OpenAI-compatible SSE stream from a [java.io.InputStream] and emits
 * [StreamChunk] values.
 */
@Component
class OpenAiStreamParser(
    private val objectMapper: ObjectMapper,
) {
    /**
     * Reads [body] as an SSE stream and invokes [onChunk] for every parsed chunk.
     */
    fun consume(body: InputStream, onChunk: (StreamChunk) -> Unit) {
        // Keyed by tool-call index; insertion order decides the order in which calls are emitted
        // at finish.
        val toolCallStates = linkedMapOf<Int, ToolCallState>()

        BufferedReader(InputStreamReader(body)).useLines { lines ->
            lines
                .filter { it.isNotBlank() }
                .flatMap { parseRawChunk(it, toolCallStates).asSequence() }
                .forEach(onChunk)
        }
    }

    /**
     * Strips the "data: " prefix and drops the done marker; other non-JSON lines, such as event
     * lines, fail to parse in parseSseLine and yield nothing.
     */
    private fun parseRawChunk(
        chunk: String,
        toolCallStates: MutableMap<Int, ToolCallState>,
    ): List<StreamChunk> = chunk.lineSequence()
        .map { it.removePrefix("data: ").trim() }
        .filter { it.isNotEmpty() && it != STREAM_DONE_MARKER }
        .flatMap { line -> parseSseLine(line, toolCallStates).asSequence() }
        .toList()

    private fun parseSseLine(
        line: String,
        toolCallStates: MutableMap<Int, ToolCallState>,
    ): List<StreamChunk> = runCatching {
        // Only the first choice is read; a line with no choices yields an empty list.
        objectMapper.readTree(line).path("choices").firstOrNull()?.let { choice ->
            buildList {
                addAll(extractContent(choice))
                // Fragments are accumulated before the finish reason is handled, so arguments
                // arriving in the same line as finish_reason are still included.
                accumulateToolCalls(choice, toolCallStates)
                addAll(handleFinishReason(choice, toolCallStates))
            }
        }.orEmpty()
    }.getOrElse {
        logger.trace { "Failed to parse SSE line: $line" }
        emptyList()
    }

    private fun extractContent(choice: JsonNode): List<StreamChunk.Content> =
        choice.path("delta").path("content")
            .takeUnless { it.isNull || it.isMissingNode }
            ?.asText()
            ?.takeIf { it.isNotEmpty() }
            ?.let { listOf(StreamChunk.Content(it)) }
            .orEmpty()

    private fun accumulateToolCalls(
        choice: JsonNode,
        toolCallStates: MutableMap<Int, ToolCallState>,
    ) {
        val toolCalls = choice.path("delta").path("tool_calls")
        if (toolCalls.isMissingNode || !toolCalls.isArray) return

        toolCalls.forEach { tc ->
            val state = toolCallStates.getOrPut(tc.path("index").asInt(0)) { ToolCallState() }
            tc.path("id").asText().takeIf { it.isNotEmpty() }?.let { state.id = it }
            tc.path("function").path("name").asText().takeIf { it.isNotEmpty() }?.let { state.name = it }
            tc.path("function").path("arguments").asText().takeIf { it.isNotEmpty() }?.let {
                state.arguments.append(it)
            }
        }
    }

    private fun handleFinishReason(
        choice: JsonNode,
        toolCallStates: MutableMap<Int, ToolCallState>,
    ): List<StreamChunk> {
        val finishReason = choice.path("finish_reason").asText()
        // Covers both a missing field and a JSON null, which asText renders as the text "null".
        if (finishReason.isEmpty() || finishReason == "null") return emptyList()
        // Tool calls come before the stop reason, so consumers have every call when they see the
        // stop.
        return drainToolCalls(toolCallStates) + StreamChunk.StopReason(mapFinishReason(finishReason))
    }

    private fun drainToolCalls(toolCallStates: MutableMap<Int, ToolCallState>): List<StreamChunk.ToolCall> {
        val emitted = toolCallStates.values.mapNotNull { it.toToolCall() }.onEach {
            logger.debug { "OpenAI tool call: ${it.name} with args: ${it.arguments}" }
        }
        // Cleared so a later finish reason cannot emit the same calls again.
        toolCallStates.clear()
        return emitted
    }

    /**
     * For example, "tool_calls" becomes "tool_use"; unknown reasons pass through unchanged.
     */
    private fun mapFinishReason(reason: String): String = when (reason) {
        "stop" -> "end_turn"
        "length" -> "max_tokens"
        "tool_calls" -> "tool_use"
        else -> reason
    }

    private class ToolCallState(
        var id: String? = null,
        var name: String? = null,
        val arguments: StringBuilder = StringBuilder(),
    ) {
        fun toToolCall(): StreamChunk.ToolCall? {
            // A call that never received an id or a name is dropped silently at drain time.
            val resolvedId = id ?: return null
            val resolvedName = name ?: return null
            // A call that streamed no argument text gets "{}", an empty JSON object.
            val resolvedArguments = arguments.toString().ifEmpty { "{}" }
            return StreamChunk.ToolCall(
                id = resolvedId,
                name = resolvedName,
                arguments = resolvedArguments,
            )
        }
    }

    companion object {
        private const val STREAM_DONE_MARKER = "[DONE]"
    }
}
