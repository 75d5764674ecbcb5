package io.oblevik.studio.app.ai.llm.dto

/** One message of a chat as the LLM adapters take it; `role` is "system", "user", "assistant" or "function". */
data class LlmChatMessage(
    val role: String,
    val content: String,
    val functionCalls: List<FunctionCall>? = null,
    val functionResponse: FunctionResponse? = null
)

/** A tool call the model asked for; `arguments` is JSON. */
data class FunctionCall(
    val id: String?,
    val name: String,
    val arguments: String,
    val thoughtSignature: String? = null
)

/** The result of a tool call sent back to the model; `response` is JSON. */
data class FunctionResponse(
    val callId: String?,
    val name: String,
    val response: String
)
