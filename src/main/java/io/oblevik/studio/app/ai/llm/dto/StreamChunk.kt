package io.oblevik.studio.app.ai.llm.dto

/** A piece of a streamed answer, the same for every provider. */
sealed interface StreamChunk {
    data class Content(val text: String) : StreamChunk

    data class ToolCall(
        val id: String,
        val name: String,
        val arguments: String,
        val thoughtSignature: String? = null
    ) : StreamChunk

    /** Why the model stopped: "end_turn", "tool_use", "max_tokens", ... */
    data class StopReason(val reason: String) : StreamChunk

    data object Done : StreamChunk
}
