/*
 * Turns any error from a Vertex AI call into an LlmException that carries a user-facing message
 * and keeps the original as its cause. wrap hands off to format. format maps a
 * RestClientResponseException by its HTTP status code. For any other exception it scans the
 * message text for a status number. Only 400 responses read the body, through the injected
 * ObjectMapper, to pull out the API's own message.
 */
package io.oblevik.studio.adapter.ai.llm.vertex

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.llm.dto.LlmException
import org.springframework.stereotype.Component
import org.springframework.web.client.RestClientResponseException
import tools.jackson.databind.ObjectMapper

private val logger = KotlinLogging.logger {}

/** Maps raw Vertex AI / network exceptions to domain LlmException instances. */
@Component
class VertexErrorMapper(private val objectMapper: ObjectMapper) {

	fun wrap(error: Throwable): LlmException = LlmException(format(error), error)

	private fun format(e: Throwable): String = when {
		e is RestClientResponseException -> formatHttpError(e)
		// Checks run in order 413, 503, 429, and the first substring hit wins; for example, "HTTP
		// 503" yields the unavailable message.
		matchesStatus(e, HTTP_PAYLOAD_TOO_LARGE) -> MSG_PAYLOAD_TOO_LARGE
		matchesStatus(e, HTTP_SERVICE_UNAVAILABLE) -> MSG_SERVICE_UNAVAILABLE
		matchesStatus(e, HTTP_TOO_MANY_REQUESTS) -> MSG_TOO_MANY_REQUESTS
		else -> "Error: ${e.message ?: "Unknown error"}"
	}

	private fun formatHttpError(e: RestClientResponseException): String {
		val body = e.responseBodyAsString
		// The raw body is logged before mapping, so it stays visible even when a fixed message
		// replaces it.
		if (body.isNotBlank()) logger.error { "API error response body: $body" }
		return when (e.statusCode.value()) {
			HTTP_BAD_REQUEST -> "Bad Request: ${extractApiErrorMessage(body)}"
			HTTP_UNAUTHORIZED -> MSG_UNAUTHORIZED
			HTTP_PAYLOAD_TOO_LARGE -> MSG_PAYLOAD_TOO_LARGE
			HTTP_TOO_MANY_REQUESTS -> MSG_TOO_MANY_REQUESTS
			HTTP_SERVICE_UNAVAILABLE -> MSG_SERVICE_UNAVAILABLE
			else -> "API error: ${e.statusCode} - ${e.message}"
		}
	}

	/** Extracts the human-readable `error.message` field from a Vertex AI error response body. */
	private fun extractApiErrorMessage(body: String): String = runCatching {
		// A missing field or a non-text node makes asText return the whole body, and invalid JSON
		// is caught the same way, so this never throws.
		objectMapper.readTree(body).path("error").path("message").asText(body)
	}.getOrElse { body }

	/**
	 * Matches errors whose [message] contains the given HTTP status code.
	 */
	private fun matchesStatus(error: Throwable, status: Int) =
		error.message?.contains(status.toString()) == true

	companion object {
		private const val HTTP_BAD_REQUEST = 400
		private const val HTTP_UNAUTHORIZED = 401
		private const val HTTP_PAYLOAD_TOO_LARGE = 413
		private const val HTTP_TOO_MANY_REQUESTS = 429
		private const val HTTP_SERVICE_UNAVAILABLE = 503

		private const val MSG_PAYLOAD_TOO_LARGE = "Request too large for this model. Try reducing context " +
			"or use a model with larger context window."
		private const val MSG_SERVICE_UNAVAILABLE =
			"Service temporarily unavailable. Please try again in a moment."
		private const val MSG_TOO_MANY_REQUESTS =
			"Rate limit exceeded. Please wait a moment and try again."
		private const val MSG_UNAUTHORIZED =
			"Authentication failed. Check API key configuration."
	}
}
