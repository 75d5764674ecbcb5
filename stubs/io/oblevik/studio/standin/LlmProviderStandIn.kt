// Stands in for the AI providers (OpenAI-compatible servers and Vertex AI: outside servers, not reached from here): a small HTTP server on 127.0.0.1 that answers each call from the content of its request.
package io.oblevik.studio.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.springframework.beans.factory.DisposableBean
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.core.env.ConfigurableEnvironment
import org.springframework.core.env.MapPropertySource
import org.springframework.stereotype.Component
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

private val logger = KotlinLogging.logger {}

/**
 * Speaks what the LLM adapters send and read:
 * - `POST .../chat/completions` (OpenAI-compatible, plain JSON or an SSE stream when `"stream": true`), needs an
 *   `Authorization: Bearer <key>` header (any key);
 * - `POST .../models/{model}:generateContent` and `:streamGenerateContent?alt=sse` (Vertex AI), needs a bearer token
 *   that its `POST /token` handed out (the `token_uri` of the Google credentials, refresh-token grant).
 *
 * The answer is made from the request: it names the model, counts the conversation's messages, quotes the system
 * instruction and repeats the last message (or the tool result sent back). When the request offers tools and the
 * last user message names one, the answer is a call of that tool with the message as its first parameter. An answer
 * longer than the request's token limit (one word = one token) is cut there and ends for that reason.
 * Requests without messages get 400, without valid credentials 401, as the providers answer them.
 *
 * Listens on `oblevik.studio.ai.stand-in.port` (0: any free port) and puts the port it got back into that setting,
 * which the provider URL setting refers to.
 */
@Component
@ConditionalOnAiEnabled
@ConditionalOnProperty(name = [LlmProviderStandIn.PORT_SETTING])
class LlmProviderStandIn(
    private val objectMapper: ObjectMapper,
    environment: ConfigurableEnvironment,
) : DisposableBean {

    private val issuedTokens = ConcurrentHashMap.newKeySet<String>()

    private val server = HttpServer.create(
        InetSocketAddress(InetAddress.getLoopbackAddress(), environment.getRequiredProperty(PORT_SETTING).toInt()), 0,
    ).apply {
        createContext("/") { exchange ->
            try {
                answer(exchange)
            } catch (e: Exception) {
                logger.error(e) { "AI provider stand-in failed on ${exchange.requestURI}" }
            } finally {
                exchange.close()
            }
        }
        executor = Executors.newCachedThreadPool { Thread(it, "ai-provider-stand-in").apply { isDaemon = true } }
        start()
    }

    init {
        val port = server.address.port
        environment.propertySources.addFirst(MapPropertySource("aiProviderStandIn", mapOf(PORT_SETTING to port)))
        logger.info { "AI provider stand-in listening on http://127.0.0.1:$port" }
    }

    override fun destroy() = server.stop(0)

    /** What the model is asked: the parts of a request that the answer is made from. */
    private class Turn(
        val model: String,
        val messageCount: Int,
        val system: String?,
        val last: String,
        val lastIsUser: Boolean,
        val tools: List<JsonNode>,
        val maxTokens: Int,
    ) {
        // Only the streaming answers use this tool; a non-streamed answer is always text, even
        // when the last user message names a tool, whereas the real OpenAI and Vertex AI APIs can
        // return a tool call in a plain response.
        val toolToCall = tools.firstOrNull { lastIsUser && it.path("name").asString("").let { n -> n.isNotEmpty() && n in last } }

        fun words(): List<String> {
            val text = "$model read $messageCount message(s)" + (system?.let { " under \"$it\"" } ?: "") + ": $last"
            return WORD.findAll(text).map { it.value }.toList()
        }

        fun isCut() = maxTokens in 1 until words().size

        fun text() = words().let { if (isCut()) it.take(maxTokens) else it }.joinToString("").trimEnd()

        /** The tool's arguments: its first declared parameter (or `input`) set to the last message. */
        fun toolArguments(tool: JsonNode): Map<String, String> =
            mapOf((tool.path("parameters").path("properties").propertyNames().firstOrNull() ?: "input") to last)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readAllBytes().decodeToString()
        when {
            path.endsWith("/token") -> token(exchange, body)
            path.endsWith("/chat/completions") -> openAi(exchange, body)
            path.contains(":generateContent") || path.contains(":streamGenerateContent") -> vertex(exchange, path, body)
            else -> send(exchange, 404, mapOf("error" to mapOf("message" to "No such endpoint: $path")))
        }
    }

    private fun token(exchange: HttpExchange, body: String) {
        val form = body.split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
        val refreshToken = form["refresh_token"]
        if (form["grant_type"] != "refresh_token" || refreshToken.isNullOrBlank()) {
            return send(exchange, 400, mapOf("error" to "invalid_grant"))
        }
        val accessToken = "$refreshToken.${UUID.randomUUID()}"
        issuedTokens += accessToken
        // Issued tokens are never removed from the set, so they stay valid past the `expires_in`
        // of 3600 seconds, unlike Google access tokens, which expire.
        send(exchange, 200, mapOf("access_token" to accessToken, "expires_in" to 3600, "token_type" to "Bearer"))
    }

    // ── OpenAI-compatible ──────────────────────────────────────────────────────

    private fun openAi(exchange: HttpExchange, body: String) {
        if (exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ").isNullOrBlank()) {
            return send(exchange, 401, openAiError("Missing API key in the Authorization header"))
        }
        val request = objectMapper.readTree(body)
        val messages = request.path("messages").toList()
        if (messages.isEmpty()) {
            return send(exchange, 400, openAiError("'messages' must contain at least one message"))
        }
        val last = messages.last()
        val turn = Turn(
            model = request.path("model").asString(""),
            messageCount = messages.count { it.path("role").asString("") != "system" },
            system = messages.filter { it.path("role").asString("") == "system" }
                .joinToString("\n") { it.path("content").asString("") }.ifBlank { null },
            last = last.path("content").asString(""),
            lastIsUser = last.path("role").asString("") == "user",
            tools = request.path("tools").toList().map { it.path("function") },
            maxTokens = request.path("max_tokens").asInt(0),
        )
        val jsonMode = request.path("response_format").path("type").asString("") == "json_object"
        val content = turn.text().let { if (jsonMode) objectMapper.writeValueAsString(mapOf("reply" to it)) else it }
        val finishReason = if (turn.isCut()) "length" else "stop"

        if (!request.path("stream").asBoolean(false)) {
            // This reply has no `usage` or `created` field, which a real chat completion response
            // includes.
            return send(exchange, 200, mapOf(
                "id" to "chatcmpl-${UUID.randomUUID()}",
                "object" to "chat.completion",
                "model" to turn.model,
                "choices" to listOf(mapOf(
                    "index" to 0,
                    "message" to mapOf("role" to "assistant", "content" to content),
                    "finish_reason" to finishReason,
                )),
            ))
        }
        sse(exchange) { event ->
            fun chunk(delta: Map<String, Any>, finish: String?) = event(mapOf(
                "object" to "chat.completion.chunk",
                "model" to turn.model,
                "choices" to listOf(mapOf("index" to 0, "delta" to delta, "finish_reason" to finish)),
            ))
            val tool = turn.toolToCall
            if (tool != null) {
                val arguments = objectMapper.writeValueAsString(turn.toolArguments(tool))
                chunk(mapOf("tool_calls" to listOf(mapOf(
                    "index" to 0, "id" to "call_${UUID.randomUUID()}", "type" to "function",
                    "function" to mapOf("name" to tool.path("name").asString(""), "arguments" to ""),
                ))), null)
                arguments.chunked(ARGUMENT_PIECE).forEach {
                    chunk(mapOf("tool_calls" to listOf(mapOf("index" to 0, "function" to mapOf("arguments" to it)))), null)
                }
                chunk(emptyMap(), "tool_calls")
            } else {
                WORD.findAll(content).forEach { chunk(mapOf("content" to it.value), null) }
                chunk(emptyMap(), finishReason)
            }
            if (request.path("stream_options").path("include_usage").asBoolean(false)) {
                // The count is the number of space-separated pieces of the trimmed text, not
                // tokenizer tokens as the real service counts them; a cut text of "m read 1" gives
                // 3.
                event(mapOf("choices" to emptyList<Any>(), "usage" to mapOf("completion_tokens" to turn.text().split(' ').size)))
            }
            event("[DONE]")
        }
    }

    private fun openAiError(message: String) = mapOf("error" to mapOf("message" to message, "type" to "invalid_request_error"))

    // ── Vertex AI ──────────────────────────────────────────────────────────────

    private fun vertex(exchange: HttpExchange, path: String, body: String) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token == null || token !in issuedTokens) {
            return send(exchange, 401, vertexError(401, "Request had invalid authentication credentials.", "UNAUTHENTICATED"))
        }
        val request = objectMapper.readTree(body)
        val contents = request.path("contents").toList()
        if (contents.isEmpty()) {
            return send(exchange, 400, vertexError(400, "contents must not be empty", "INVALID_ARGUMENT"))
        }
        val lastParts = contents.last().path("parts").toList()
        val toolResult = lastParts.firstOrNull { it.has("functionResponse") }?.path("functionResponse")
        val turn = Turn(
            model = path.substringAfter("/models/").substringBefore(':'),
            messageCount = contents.size,
            system = request.path("systemInstruction").path("parts")
                .joinToString("\n") { it.path("text").asString("") }.ifBlank { null },
            last = toolResult?.let { objectMapper.writeValueAsString(it.path("response")) }
                ?: lastParts.joinToString("") { it.path("text").asString("") },
            lastIsUser = toolResult == null,
            tools = request.path("tools").flatMap { it.path("functionDeclarations") },
            maxTokens = request.path("generationConfig").path("maxOutputTokens").asInt(0),
        )
        val finishReason = if (turn.isCut()) "MAX_TOKENS" else "STOP"
        fun candidate(parts: List<Map<String, Any>>, finish: String?) = mapOf("candidates" to listOf(
            buildMap {
                put("index", 0)
                put("content", mapOf("role" to "model", "parts" to parts))
                finish?.let { put("finishReason", it) }
            },
        ))

        if (!path.contains(":streamGenerateContent")) {
            return send(exchange, 200, candidate(listOf(mapOf("text" to turn.text())), finishReason))
        }
        sse(exchange) { event ->
            val tool = turn.toolToCall
            if (tool != null) {
                val name = tool.path("name").asString("")
                event(candidate(listOf(mapOf(
                    "functionCall" to mapOf("name" to name, "args" to turn.toolArguments(tool)),
                    "thoughtSignature" to Base64.getEncoder().encodeToString("$name:${turn.last}".toByteArray()),
                )), "STOP"))
            } else {
                val words = WORD.findAll(turn.text()).map { it.value }.toList()
                words.forEachIndexed { i, word ->
                    event(candidate(listOf(mapOf("text" to word)), finishReason.takeIf { i == words.lastIndex }))
                }
            }
        }
    }

    private fun vertexError(code: Int, message: String, status: String) =
        mapOf("error" to mapOf("code" to code, "message" to message, "status" to status))

    // ── HTTP ───────────────────────────────────────────────────────────────────

    private fun send(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = objectMapper.writeValueAsBytes(body)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Answers with a server-sent event stream; each event is flushed as it is written. */
    private fun sse(exchange: HttpExchange, write: ((Any) -> Unit) -> Unit) {
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        exchange.sendResponseHeaders(200, 0)
        val out = exchange.responseBody
        write { data ->
            val line = if (data is String) data else objectMapper.writeValueAsString(data)
            out.write("data: $line\n\n".toByteArray())
            out.flush()
        }
    }

    companion object {
        const val PORT_SETTING = "oblevik.studio.ai.stand-in.port"
        private const val ARGUMENT_PIECE = 8
        private val WORD = Regex("\\S+\\s*")
    }
}
