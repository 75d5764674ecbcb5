package io.oblevik.studio.domain.ai.llm

/** Where and how an LLM provider is called; timeouts in seconds. */
data class LlmProvider(
    val code: String,
    val baseUrl: String,
    val apiKey: String? = null,
    val authHeaderName: String? = null,
    val authHeaderPrefix: String? = null,
    val additionalHeaders: Map<String, String> = emptyMap(),
    val connectionTimeout: Long = 10,
    val readTimeout: Long = 120,
    val responseTimeout: Long = 300,
    val vertexProjectId: String? = null,
    val vertexCredentialsJson: String? = null
)
