package io.oblevik.studio.adapter.ai.llm.vertex

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.llm.dto.FunctionResponse
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import org.springframework.stereotype.Component
import tools.jackson.core.type.TypeReference
import tools.jackson.databind.ObjectMapper

private val logger = KotlinLogging.logger {}

/**
 * Translates canonical [LlmChatMessage]/[LlmOptions] into Vertex AI request bodies, and
 * reshapes individual messages for the Gemini API wire format.
 *
 * In this format `role` is `"user"` or `"model"` (the canonical domain uses `"assistant"`);
 * each message carries a `parts` array; tool calls are `functionCall` parts in model
 * messages; tool results are `functionResponse` parts sent back as a `"user"` message.
 */
@Component
class VertexRequestBuilder(private val objectMapper: ObjectMapper) {

	/** Builds the request body for Vertex AI. */
	fun build(
		messages: List<LlmChatMessage>,
		options: LlmOptions,
		tools: List<Any>? = null
	): Map<String, Any?> {
		// Collect all system messages and join them into a single system instruction.
		val systemInstruction = messages
			.filter { it.role == "system" }
			.joinToString("\n") { it.content }
			.takeIf { it.isNotBlank() }
		// System messages are left out of `contents` because they travel only in
		// `systemInstruction`.
		val conversationMessages = messages.filter { it.role != "system" }

		return buildMap {
			put("contents", mergeAndConvertMessages(conversationMessages))
			put("generationConfig", buildGenerationConfig(options))
			systemInstruction?.let {
				put("systemInstruction", mapOf("parts" to listOf(mapOf("text" to it))))
			}
			if (!tools.isNullOrEmpty()) {
				put("tools", listOf(mapOf("functionDeclarations" to tools.map(::toGeminiToolFormat))))
				put("toolConfig", mapOf("functionCallingConfig" to mapOf("mode" to "AUTO")))
			}
		}
	}

	private fun buildGenerationConfig(options: LlmOptions): Map<String, Any?> = buildMap {
		put("maxOutputTokens", options.maxTokens)
		put("temperature", options.temperature)
		// Thinking config is only emitted when a budget is set.
		options.thinkingBudget?.let { put("thinkingConfig", mapOf("thinkingBudget" to it)) }
	}

	/**
	 * Merges consecutive [LlmChatMessage] with `role == "function"` into one set of
	 * `functionResponse` parts, converting every other message via [convertMessage].
	 */
	private fun mergeAndConvertMessages(messages: List<LlmChatMessage>): List<Map<String, Any?>> {
		val result = mutableListOf<Map<String, Any?>>()
		var i = 0
		while (i < messages.size) {
			val msg = messages[i]
			// A function message with a null functionResponse is not merged; it goes to
			// convertMessage and becomes a user text message.
			if (msg.role == "function" && msg.functionResponse != null) {
				val responses = mutableListOf<FunctionResponse>()
				// Only consecutive results are merged. For example, [assistant(calls A,B),
				// function A, function B, user] becomes [model, user with 2 functionResponse
				// parts, user].
				while (i < messages.size && messages[i].role == "function" && messages[i].functionResponse != null) {
					responses.add(messages[i].functionResponse!!)
					i++
				}
				result.add(mergedFunctionResponses(responses))
			} else {
				result.add(convertMessage(msg))
				i++
			}
		}
		return result
	}

	/**
	 * Builds a single `role: "user"` message whose parts array contains one `functionResponse`
	 * entry per tool result.
	 */
	private fun mergedFunctionResponses(responses: List<FunctionResponse>) = mapOf(
		"role" to "user",
		"parts" to responses.map { fr ->
			mapOf("functionResponse" to mapOf("name" to fr.name, "response" to parseFunctionResponse(fr.response)))
		}
	)

	/** Parses a merged function-result JSON string back into a map, falling back to `{ "result": raw }`. */
	private fun parseFunctionResponse(raw: String): Map<String, Any?> = runCatching {
		// Anything that isn't a JSON object is wrapped, so "42" or plain text becomes {"result":
		// "42"}.
		objectMapper.readValue(raw, MAP_TYPE_REF)
	}.getOrElse {
		logger.debug { "Failed to parse merged function response JSON: ${it.message}" }
		mapOf("result" to raw)
	}

	/** Converts a single non-function [LlmChatMessage] into Vertex/Gemini request parts. */
	private fun convertMessage(msg: LlmChatMessage): Map<String, Any?> {
		// Assistant messages without tool calls fall through to the plain text case.
		if (msg.role == "assistant" && !msg.functionCalls.isNullOrEmpty()) {
			return assistantWithFunctionCalls(msg)
		}
		return mapOf(
			"role" to if (msg.role == "assistant") GEMINI_MODEL_ROLE else "user",
			"parts" to listOf(mapOf("text" to msg.content))
		)
	}

	/**
	 * Converts an assistant message that carries tool calls into a Gemini `role: "model"`
	 * message whose parts array contains an optional text part followed by one `functionCall`
	 * part per tool call.
	 */
	private fun assistantWithFunctionCalls(msg: LlmChatMessage) = mapOf(
		"role" to GEMINI_MODEL_ROLE,
		"parts" to buildList {
			// A blank text part is omitted, so a call-only turn carries just functionCall parts.
			if (msg.content.isNotBlank()) add(mapOf("text" to msg.content))
			// Non-null and non-empty is guaranteed by the check in convertMessage, the only
			// caller.
			msg.functionCalls!!.forEach { fc ->
				add(functionCallPart(fc.name, fc.arguments, fc.thoughtSignature))
			}
		}
	)

	/** Builds a single Gemini `functionCall` part from one tool call. */
	private fun functionCallPart(name: String, arguments: String, thoughtSignature: String?) =
		buildMap<String, Any?> {
			put("functionCall", mapOf("name" to name, "args" to parseFunctionArgs(arguments)))
			// The signature sits beside functionCall in the same part and is emitted only when
			// present.
			thoughtSignature?.let { put("thoughtSignature", it) }
		}

	/** Parses a function call arguments JSON string into a map, falling back to an empty map. */
	private fun parseFunctionArgs(raw: String): Map<String, Any?> = runCatching {
		// Invalid argument JSON still sends the call, with empty args.
		objectMapper.readValue(raw, MAP_TYPE_REF)
	}.getOrElse {
		logger.debug { "Failed to parse function call arguments: ${it.message}" }
		emptyMap()
	}

	/**
	 * Converts a tool via its `toGeminiFormat()` method, looked up by reflection. Tools that
	 * don't have this method are forwarded as-is.
	 */
	private fun toGeminiToolFormat(tool: Any): Any? = runCatching {
		// Only a public no-arg method is found; any failure, including an exception thrown inside
		// it, returns the tool unchanged.
		tool.javaClass.getMethod("toGeminiFormat").invoke(tool)
	}.getOrElse {
		tool
	}

	companion object {
		/** Gemini API role string for model turns. The canonical domain uses "assistant" instead. */
		private const val GEMINI_MODEL_ROLE = "model"

		/**
		 * A single shared anonymous subclass keeps the generic Map type for Jackson across both
		 * parse helpers.
		 */
		private val MAP_TYPE_REF = object : TypeReference<Map<String, Any?>>() {}
	}
}
