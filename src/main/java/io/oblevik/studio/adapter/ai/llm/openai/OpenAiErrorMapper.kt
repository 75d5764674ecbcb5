package io.oblevik.studio.adapter.ai.llm.openai

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.llm.dto.LlmException
import org.springframework.stereotype.Component
import org.springframework.web.client.RestClientResponseException
import tools.jackson.databind.ObjectMapper

private val logger = KotlinLogging.logger {}

/**
 * Maps technical exceptions to user-facing [LlmException] errors.
 *
 * Converts technical exceptions that may contain stack traces into clean error messages
 * that can be safely shown to end users.
 *
 * HTTP status codes are matched using a typed `when` for [RestClientResponseException];
 * other failures fall back to substring checks on the throwable message.
 */
@Component
class OpenAiErrorMapper(private val objectMapper: ObjectMapper) {

    /**
     * Wrap a technical exception into a user-friendly [LlmException].
     *
     * @param error The technical exception
     * @return User-friendly LLM exception with clean error message
     */
    fun wrap(error: Throwable): LlmException {
        val message = format(error)
        return LlmException(message, error)
    }

    /**
     * Format error message to be user-friendly.
     *
     * @param e The exception
     * @return Clean error message suitable for end users
     */
    private fun format(e: Throwable): String =
        when {
            // Typed HTTP errors are checked first, so a real status code takes precedence over
            // digits found in the message.
            e is RestClientResponseException -> formatHttpError(e)
            // For other throwables, the branch order decides. A message containing both "413" and
            // "503" maps to the payload-too-large text.
            matchesStatus(e, HTTP_PAYLOAD_TOO_LARGE) -> MSG_PAYLOAD_TOO_LARGE
            matchesStatus(e, HTTP_SERVICE_UNAVAILABLE) -> MSG_SERVICE_UNAVAILABLE
            matchesStatus(e, HTTP_TOO_MANY_REQUESTS) -> MSG_TOO_MANY_REQUESTS
            else -> "Error: ${e.message ?: "Unknown error"}"
        }

    /**
     * Format HTTP error responses.
     *
     * @param e The RestClientResponseException
     * @return Clean error message based on status code
     */
    private fun formatHttpError(e: RestClientResponseException): String {
        // The raw body is logged at error level before mapping. Only the 400 branch passes it on
        // to the user message.
        val responseBody = e.responseBodyAsString
        if (responseBody.isNotBlank()) {
            logger.error { "API error response body: $responseBody" }
        }

        // Statuses not listed here, such as 403 or 500, fall through to the generic text with the
        // status and exception message.
        return when (e.statusCode.value()) {
            HTTP_BAD_REQUEST -> {
                // Extract the actual error message from the API response
                val apiErrorMessage = extractApiErrorMessage(responseBody)
                "Bad Request: $apiErrorMessage"
            }
            HTTP_UNAUTHORIZED -> MSG_UNAUTHORIZED
            HTTP_PAYLOAD_TOO_LARGE -> MSG_PAYLOAD_TOO_LARGE
            HTTP_TOO_MANY_REQUESTS -> MSG_TOO_MANY_REQUESTS
            HTTP_SERVICE_UNAVAILABLE -> MSG_SERVICE_UNAVAILABLE
            else -> "API error: ${e.statusCode} - ${e.message}"
        }
    }

    /**
     * Try to extract the actual error message from the API response body.
     * The response may be JSON with an "error" field containing the message.
     *
     * @param responseBody The raw response body
     * @return The extracted error message or the raw response body if extraction fails
     */
    private fun extractApiErrorMessage(responseBody: String): String {
        return try {
            val errorNode = objectMapper.readTree(responseBody)
            // For a body like {"error":{"message":"bad model"}} this gives "bad model". If either
            // field is missing, the default argument returns the whole body.
            errorNode.path("error").path("message").asText(responseBody)
        } catch (e: Throwable) {
            // If JSON parsing fails, return the raw response body
            responseBody
        }
    }

    /**
     * A null message never matches.
     */
    private fun matchesStatus(e: Throwable, status: Int): Boolean =
        e.message?.contains(status.toString()) == true

    companion object {
        private const val HTTP_BAD_REQUEST = 400
        private const val HTTP_UNAUTHORIZED = 401
        private const val HTTP_PAYLOAD_TOO_LARGE = 413
        private const val HTTP_TOO_MANY_REQUESTS = 429
        private const val HTTP_SERVICE_UNAVAILABLE = 503

        private const val MSG_PAYLOAD_TOO_LARGE =
            "Request too large for this model. Try reducing context or use a model with larger context window."
        private const val MSG_SERVICE_UNAVAILABLE =
            "Service temporarily unavailable. Please try again in a moment."
        private const val MSG_TOO_MANY_REQUESTS =
            "Rate limit exceeded. Please wait a moment and try again."
        private const val MSG_UNAUTHORIZED =
            "Authentication failed. Check API key configuration."
    }
}
