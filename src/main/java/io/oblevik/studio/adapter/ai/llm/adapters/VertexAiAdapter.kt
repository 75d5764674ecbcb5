/*
 * Sends chat requests to Vertex AI's generateContent and streamGenerateContent endpoints, either
 * as one blocking call or as a server-sent event stream that is fed line by line to a callback.
 * Before each call the provider must have a project ID and loadable credentials. The credentials
 * are cached, their access token is refreshed, and the token goes into a client built by the
 * factory. The request body comes from requestBuilder, responses are parsed by streamParser, and
 * other failures are turned into LlmException by errorMapper. Both paths retry only on read
 * timeouts.
 */
package io.oblevik.studio.adapter.ai.llm.adapters

import com.google.auth.oauth2.GoogleCredentials
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.adapter.ai.llm.client.RestClientFactory
import io.oblevik.studio.adapter.ai.llm.vertex.VertexErrorMapper
import io.oblevik.studio.adapter.ai.llm.vertex.VertexRequestBuilder
import io.oblevik.studio.adapter.ai.llm.vertex.VertexStreamParser
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmException
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.domain.ai.llm.LlmModel
import io.oblevik.studio.domain.ai.llm.LlmProvider
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.http.MediaType
import org.springframework.stereotype.Component
import org.springframework.web.client.RestClient
import tools.jackson.databind.JsonNode

private val logger = KotlinLogging.logger {}

@Component
@ConditionalOnAiEnabled
@ConditionalOnProperty(name = ["oblevik.studio.ai.provider.type"], havingValue = "VERTEX_AI")
class VertexAiAdapter(
    private val clientFactory: RestClientFactory,
    private val requestBuilder: VertexRequestBuilder,
    private val streamParser: VertexStreamParser,
    private val errorMapper: VertexErrorMapper,
) : LlmAdapterPort {

    /**
     * Keyed by provider code, or by the shared key "adc" for Application Default Credentials.
     * ConcurrentHashMap.computeIfAbsent records no entry when the loader returns null, so a failed
     * load is tried again on the next call.
     */
    private val credentialsCache = ConcurrentHashMap<String, GoogleCredentials?>()

    override fun chat(messages: List<LlmChatMessage>, model: LlmModel, options: LlmOptions): String {
        logger.debug { "Chat with Vertex AI ${model.modelId}" }
        // The client and token are prepared once, before the retry loop, so every retry reuses the
        // same access token.
        val call = prepareCall(model, stream = false)
        val requestBody = requestBuilder.build(messages, options)

        // MAX_CHAT_RETRIES + 1 gives six attempts, numbered 0 to 5. A non-timeout error is thrown
        // at once. A timeout on attempt 5 is thrown as final.
        repeat(MAX_CHAT_RETRIES + 1) { attempt ->
            try {
                return postChatCompletion(call, requestBody)
            } catch (e: Throwable) {
                val isLast = attempt >= MAX_CHAT_RETRIES
                if (!isReadTimeout(e) || isLast) {
                    throw wrapChatError(e)
                }
                // attempt + 2 is the one-based number of the attempt about to run, for example
                // "2/6" after attempt 0 times out.
                logger.warn { "Retrying Vertex AI chat (${attempt + 2}/${MAX_CHAT_RETRIES + 1}) for ${model.modelId} after Read timeout" }
            }
        }
        throw wrapChatError(RuntimeException("unknown error"))
    }

    override fun streamChatWithTools(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        options: LlmOptions,
        tools: List<Any>?,
        onChunk: (StreamChunk) -> Unit,
    ) {
        logger.debug { "Streaming with Vertex AI ${model.modelId}, tools: ${tools?.size ?: 0}" }
        val call = prepareCall(model, stream = true)
        val requestBody = requestBuilder.build(messages, options, tools)

        var lastException: Throwable? = null

        // Attempts run from 1 to 3, so the condition attempt <= MAX_STREAM_RETRIES allows retries
        // after attempts 1 and 2 only.
        for (attempt in 1..MAX_STREAM_RETRIES + 1) {
            // A fresh flag for each attempt records whether this attempt has passed anything to
            // the caller.
            val chunksEmitted = AtomicBoolean(false)
            try {
                performStreamRequest(call, requestBody, onChunk, chunksEmitted)
                logger.debug { "Stream completed for ${model.name}" }
                // Done is sent only after the whole stream has been read without error, never
                // after a failed attempt.
                onChunk(StreamChunk.Done)
                return
            } catch (e: Throwable) {
                lastException = e
                // A retry after partial output would replay the same chunks to onChunk. So a
                // timeout counts as retryable only while nothing has been emitted yet.
                val shouldRetry = attempt <= MAX_STREAM_RETRIES &&
                    isReadTimeout(e) &&
                    !chunksEmitted.get()
                if (shouldRetry) {
                    logger.warn { "Retrying Vertex AI stream (${attempt + 1}/${MAX_STREAM_RETRIES + 1}) for ${model.modelId} after Read timeout" }
                } else {
                    logger.error { "Stream error for ${model.name} (attempt $attempt): ${e.message}" }
                    throw errorMapper.wrap(e)
                }
            }
        }

        throw errorMapper.wrap(lastException ?: RuntimeException("unknown error"))
    }

    private data class CallTarget(val client: RestClient, val endpoint: String)

    /**
     * The configuration check runs before the client is built. Building the client fetches a
     * token, and that step can itself throw LlmException.
     */
    private fun prepareCall(model: LlmModel, stream: Boolean): CallTarget {
        val provider = ensureConfigured(model.provider)
        return CallTarget(
            client = createAuthenticatedClient(provider),
            endpoint = buildEndpoint(provider, model.modelId, stream),
        )
    }

    /**
     * Two distinct empty cases both end in the same error: a null JSON body, or a body from which
     * the parser extracts no text.
     */
    private fun postChatCompletion(call: CallTarget, requestBody: Any): String {
        val response = call.client.post()
            .uri(call.endpoint)
            .contentType(MediaType.APPLICATION_JSON)
            .body(requestBody)
            .retrieve()
            .body(JsonNode::class.java)
            ?: throw LlmException("Empty response from Vertex AI")
        return streamParser.parseFullResponse(response)
            ?: throw LlmException("Empty response from Vertex AI")
    }

    /**
     * LlmExceptions raised here, such as the empty-response ones, pass through unchanged.
     * Everything else is logged with its stack trace and mapped.
     */
    private fun wrapChatError(e: Throwable): LlmException =
        if (e is LlmException) e else {
            logger.error(e) { "Vertex AI exception: ${e.javaClass.simpleName}: ${e.message}" }
            errorMapper.wrap(e)
        }

    private fun performStreamRequest(
        call: CallTarget,
        requestBody: Any,
        onChunk: (StreamChunk) -> Unit,
        anyChunkEmitted: AtomicBoolean,
    ) {
        // exchange exposes the raw response body, and lines are read lazily as they arrive. Blank
        // lines, the event separators in the SSE stream, are skipped. One line may produce zero or
        // more chunks.
        call.client.post()
            .uri(call.endpoint)
            .contentType(MediaType.APPLICATION_JSON)
            .body(requestBody)
            .exchange { _, response ->
                BufferedReader(InputStreamReader(response.body)).useLines { lines ->
                    lines
                        .filter { it.isNotBlank() }
                        .flatMap { streamParser.parseChunk(it) }
                        .forEach {
                            // The flag is set before the callback runs. If onChunk throws, the
                            // attempt still counts as having emitted output and is not retried.
                            anyChunkEmitted.set(true)
                            onChunk(it)
                        }
                }
            }
    }

    /**
     * True when the exception (or any cause) indicates a read timeout.
     */
    private fun isReadTimeout(e: Throwable): Boolean =
        generateSequence(e) { it.cause }.any {
            // A timeout is matched by exception type or by message text at any depth of the cause
            // chain.
            it is SocketTimeoutException || it.message?.contains("Read timed out", ignoreCase = true) == true
        }

    private fun ensureConfigured(provider: LlmProvider): LlmProvider {
        if (!isConfigured(provider)) {
            throw LlmException("Vertex AI not configured. Set project ID and credentials in application.properties")
        }
        return provider
    }

    private fun buildEndpoint(provider: LlmProvider, modelId: String, stream: Boolean): String {
        val method = if (stream) "streamGenerateContent" else "generateContent"
        val streamParam = if (stream) "?alt=sse" else ""
        // For example, project "p1", baseUrl host "us-central1-aiplatform.googleapis.com" and
        // model "m" with stream=true give
        // "/v1/projects/p1/locations/us-central1/publishers/google/models/m:streamGenerateContent?alt=sse".
        return "/v1/projects/${projectId(provider) ?: ""}/locations/${location(provider)}" +
            "/publishers/google/models/$modelId:$method$streamParam"
    }

    private fun projectId(provider: LlmProvider): String? =
        provider.vertexProjectId?.takeIf { it.isNotBlank() }

    /**
     * A URI without a host, or a host that lacks the Vertex suffix, falls back to "global". URI
     * throws on a malformed baseUrl.
     */
    private fun location(provider: LlmProvider): String {
        val host = URI(provider.baseUrl).host ?: return DEFAULT_LOCATION
        val prefix = host.removeSuffix(VERTEX_AI_HOST_SUFFIX)
        return if (prefix != host) prefix else DEFAULT_LOCATION
    }

    /**
     * Checking configuration loads the credentials and caches them as a side effect.
     */
    private fun isConfigured(provider: LlmProvider): Boolean =
        projectId(provider) != null && getCredentials(provider) != null

    private fun getAccessToken(provider: LlmProvider): String {
        val credentials = getCredentials(provider)
            ?: throw LlmException("Vertex AI credentials not available for provider ${provider.code}")
        return refreshAndExtractToken(credentials, provider)
    }

    /**
     * refreshIfExpired contacts the token endpoint only when the token is missing or near expiry.
     * Refresh failures are rethrown with the original cause attached.
     */
    private fun refreshAndExtractToken(credentials: GoogleCredentials, provider: LlmProvider): String {
        val tokenValue = try {
            credentials.refreshIfExpired()
            credentials.accessToken?.tokenValue
        } catch (e: Throwable) {
            throw LlmException("Failed to refresh Vertex AI credentials for ${provider.code}: ${e.message}", e)
        }
        return tokenValue
            ?: throw LlmException("Failed to obtain access token for provider ${provider.code}")
    }

    private fun createAuthenticatedClient(provider: LlmProvider): RestClient =
        clientFactory.createClientWithToken(provider, getAccessToken(provider))

    private fun getCredentials(provider: LlmProvider): GoogleCredentials? {
        // All providers without credential JSON share one ADC entry. Providers with JSON are
        // cached by code, so new JSON under an unchanged code keeps the earlier credentials.
        val cacheKey = if (provider.vertexCredentialsJson.isNullOrBlank()) "adc" else provider.code
        return credentialsCache.computeIfAbsent(cacheKey) { loadCredentials(provider) }
    }

    private fun loadCredentials(provider: LlmProvider): GoogleCredentials? =
        try {
            // The cloud-platform scope is applied to both JSON-based and default credentials.
            baseCredentials(provider).createScoped(CLOUD_PLATFORM_SCOPE)
        } catch (e: Throwable) {
            logger.error(e) { "Failed to load Vertex AI credentials: ${e.message}" }
            null
        }

    /**
     * JSON in the provider configuration takes precedence over Application Default Credentials.
     */
    private fun baseCredentials(provider: LlmProvider): GoogleCredentials {
        val credentialsJson = provider.vertexCredentialsJson
        if (!credentialsJson.isNullOrBlank()) {
            logger.info { "Loading Vertex AI credentials from provider configuration (JSON)" }
            return GoogleCredentials.fromStream(
                ByteArrayInputStream(credentialsJson.toByteArray(),),
            )
        }
        logger.info { "Using Application Default Credentials for Vertex AI" }
        return GoogleCredentials.getApplicationDefault()
    }

    companion object {
        /**
         * Stripping this suffix from the base URL host yields the region used in the endpoint
         * path.
         */
        private const val VERTEX_AI_HOST_SUFFIX = "-aiplatform.googleapis.com"
        private const val CLOUD_PLATFORM_SCOPE = "https://www.googleapis.com/auth/cloud-platform"
        private const val DEFAULT_LOCATION = "global"
        /** Vertex AI streaming: up to 2 retries (3 total attempts) on Read timeout */
        private const val MAX_STREAM_RETRIES = 2
        /** Vertex AI chat (non-streaming): up to 5 retries on Read timeout */
        private const val MAX_CHAT_RETRIES = 5
    }
}
