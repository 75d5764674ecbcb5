/*
 * Turns Gemini streaming lines into lists of StreamChunk, and pulls the final text out of a
 * complete response. parseChunk strips the SSE prefix and drops empty lines, done-marker lines and
 * lines that do not start like JSON. It parses the rest and walks every candidate's parts,
 * emitting text and tool-call chunks in order, then one trailing stop chunk if a finish reason is
 * present. No state is kept between calls; the finish reason and the tool-call flag live only
 * inside one extractChunks call.
 */
package io.oblevik.studio.adapter.ai.llm.vertex

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import org.springframework.stereotype.Component
import tools.jackson.core.exc.StreamReadException
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper
import java.util.UUID

private val logger = KotlinLogging.logger {}

/**
 * Stateless parser for Vertex AI (Gemini) SSE streaming responses.
 *
 * Converts raw SSE lines into provider-agnostic [StreamChunk] instances.
 *
 * Function calls carry `functionCall: { name, args }` without an id, so an id is
 * generated from a random UUID for [StreamChunk.ToolCall].
 */
@Component
class VertexStreamParser(
    private val objectMapper: ObjectMapper
) {
    /**
     * Parses a raw SSE line into zero or more [StreamChunk] instances.
     *
     * @param rawLine Single line from the SSE stream (prefixed with "data: " or plain JSON)
     * @return List of parsed chunks, empty if the line carries no actionable content
     */
    fun parseChunk(rawLine: String): List<StreamChunk> {
        // A line "data: [DONE]" is stripped to "[DONE]" and yields an empty list, as does a blank
        // keep-alive line.
        val jsonStr = rawLine
            .stripSsePrefix()
            .takeIf { it.isNotEmpty() && it != STREAM_DONE_MARKER }
            ?: return emptyList()

        // Plain text or a one-character string is rejected before Jackson sees it; a truncated
        // object such as {"a" passes this check but fails parsing below and is logged there.
        if (!jsonStr.isValidJsonStart()) {
            logger.info { "!!! SKIPPED malformed chunk (${jsonStr.length} chars): ${jsonStr.take(CHUNK_LOG_LIMIT)}" }
            return emptyList()
        }

        return jsonStr.parseJsonOrNull()?.let { extractChunks(it) } ?: emptyList()
    }

    /**
     * Extracts the final text response from a complete Vertex AI JSON response.
     * Uses the last non-blank text part.
     */
    fun parseFullResponse(json: JsonNode): String? {
        // Only the first candidate is read; if candidates is missing or empty, firstOrNull gives
        // null and the method returns null.
        val parts = json.path("candidates")
            .firstOrNull()
            ?.path("content")
            ?.path("parts")

        if (parts == null || parts.isEmpty) {
            logger.debug { "Could not parse Vertex AI response. Raw response: ${json.toPrettyString()}" }
            return null
        }

        // With parts text "Hi", "  ", "Done", the blank entry is dropped and "Done" is returned.
        return parts
            .mapNotNull { it.path("text").asText().ifBlank { null } }
            .lastOrNull()
            .also {
                if (it == null) logger.debug {
                    "No text found in Vertex AI response parts. Raw: ${json.toPrettyString()}"
                }
            }
    }

    // ── SSE extraction ────────────────────────────────────────────────────────

    private fun String.stripSsePrefix(): String =
        if (startsWith("data:")) removePrefix("data:").trim() else trim()

    private fun String.isValidJsonStart(): Boolean =
        length >= 2 && trim().let { it.startsWith("{") || it.startsWith("[") }

    /**
     * Only StreamReadException is logged and turned into null; any other failure is rethrown to
     * the caller.
     */
    private fun String.parseJsonOrNull(): JsonNode? =
        runCatching { objectMapper.readTree(this) }
            .onFailure {
                when (it) {
                    is StreamReadException -> logger.warn(it) { "Failed to parse Vertex chunk: ${take(CHUNK_LOG_LIMIT)}" }
                    else -> throw it
                }
            }
            .getOrNull()

    // ── Chunk extraction ──────────────────────────────────────────────────────

    private fun extractChunks(json: JsonNode): List<StreamChunk> {
        val candidates = json.path("candidates")
            .takeIf { !it.isMissingNode && it.isArray }
            ?: return emptyList()

        // Both are set from inside the flatMap lambdas below; if several candidates carry a finish
        // reason, the last one seen wins.
        var rawFinishReason: String? = null
        var hasFunctionCall = false

        // Output keeps candidate order, then part order within each candidate.
        val parts = candidates.flatMap { candidate ->
            candidate.path("finishReason").asText()
                .takeIf { it.isNotBlank() && it != "null" }
                ?.let { rawFinishReason = it }

            candidate.path("content")
                .path("parts")
                .takeIf { it.isArray }
                ?.flatMap { part ->
                    extractFromPart(part).also { chunks ->
                        if (chunks.any { it is StreamChunk.ToolCall }) hasFunctionCall = true
                    }
                }
                ?: emptyList()
        }

        // The stop chunk is appended after all content, so consumers see it last; with no finish
        // reason, no stop chunk is emitted.
        val stopChunk = rawFinishReason?.let { StreamChunk.StopReason(mapFinishReason(it, hasFunctionCall)) }

        return parts + listOfNotNull(stopChunk)
    }

    private fun extractFromPart(part: JsonNode): List<StreamChunk> = buildList {
        // Whitespace-only text is dropped; a part holding both text and a functionCall yields the
        // text chunk first.
        part.path("text").asText().takeIf { it.isNotBlank() }?.let { add(StreamChunk.Content(it)) }
        part.path("functionCall")
            .takeIf { !it.isMissingNode }
            ?.let { add(it.toToolCall(part)) }
    }

    private fun JsonNode.toToolCall(part: JsonNode): StreamChunk.ToolCall {
        val name = path("name").asText()
        // Missing args become "{}", so arguments is always a JSON string.
        val argsJson = path("args").let { args ->
            if (!args.isMissingNode) objectMapper.writeValueAsString(args) else "{}"
        }
        // The literal "null" is treated as absent, the same as a blank value.
        val thoughtSignature = part.path("thoughtSignature").asText()
            .takeIf { it.isNotBlank() && it != "null" }
        logger.debug { "Gemini function call: $name, args: $argsJson, thoughtSignature: ${thoughtSignature != null}" }
        // The id is "call_" plus the first 8 characters of a random UUID, such as "call_3f2a9c1e",
        // so the same call gets a different id on each parse.
        return StreamChunk.ToolCall(
            id = "call_${UUID.randomUUID().toString().take(UUID_PREFIX_LENGTH)}",
            name = name,
            arguments = argsJson,
            thoughtSignature = thoughtSignature
        )
    }

    private fun mapFinishReason(raw: String, hasFunctionCall: Boolean): String {
        // Order matters: any tool call in the chunk forces "tool_use" even when raw is "STOP".
        // Otherwise, unlisted reasons are lowercased, so "MAX_TOKENS" becomes "max_tokens".
        val mapped = when {
            hasFunctionCall -> "tool_use"
            raw == "STOP" -> "end_turn"
            raw == "FUNCTION_CALL" || raw == "TOOL_CODE" -> "tool_use"
            raw == "MALFORMED_FUNCTION_CALL" -> "malformed_tool_call"
            else -> raw.lowercase()
        }
        if (raw == "MALFORMED_FUNCTION_CALL") {
            logger.warn { "Gemini returned MALFORMED_FUNCTION_CALL — incompatible model or prompt issue." }
        }
        logger.debug { "Finish reason: raw='$raw', mapped='$mapped', hasFunctionCall=$hasFunctionCall" }
        return mapped
    }

    companion object {
        private const val STREAM_DONE_MARKER = "[DONE]"
        private const val CHUNK_LOG_LIMIT = 200
        private const val UUID_PREFIX_LENGTH = 8
    }
}
