/*
 * Calls the OpenAI-compatible adapter through the LLM port, using the provider named in the
 * application's properties. It checks both ways of calling it: chat returns the whole answer, and
 * streamChatWithTools passes StreamChunk values to a callback. The expected texts are the
 * configured provider's replies, which echo how many messages it read and the last message.
 * Failures are checked as LlmException messages meant for the user.
 */
package io.oblevik.studio.adapter.ai.llm

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.ai.llm.adapters.OpenAiCompatibleAdapter
import io.oblevik.studio.app.ai.llm.dto.FunctionCall
import io.oblevik.studio.app.ai.llm.dto.FunctionResponse
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmException
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.domain.ai.llm.LlmModel
import io.oblevik.studio.domain.ai.llm.LlmProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.core.env.Environment

@SpringBootTest(classes = [StudioApplication::class])
class OpenAiCompatibleAdapterTest(
    @param:Autowired private val llm: LlmAdapterPort,
    @param:Autowired private val environment: Environment,
) {
    /**
     * Settings come from oblevik.studio.ai.provider.*, and getRequiredProperty throws when one is
     * missing, so a missing setting fails the test straight away.
     */
    private fun setting(name: String) = environment.getRequiredProperty("oblevik.studio.ai.provider.$name")

    /** The model as the application makes it from the provider settings (which point at the local stand-in). */
    private fun model(code: String = "openai", baseUrl: String = setting("base-url"), apiKey: String? = setting("api-key")) =
        LlmModel("Studio assistant", setting("model-id"), LlmProvider(code, baseUrl, apiKey), supportsJsonMode = true)

    /**
     * Shared defaults that tests change through copy, for example maxTokens 3 to cut a stream
     * short.
     */
    private val options = LlmOptions(maxTokens = 200, temperature = 0.2)

    /**
     * Joins only the Content chunks, so stop reasons, tool calls and Done never appear in the
     * compared text.
     */
    private fun List<StreamChunk>.text() = filterIsInstance<StreamChunk.Content>().joinToString("") { it.text }

    /**
     * Gathers every chunk the callback receives, in order, and the assertions read the list as
     * soon as the call returns.
     */
    private fun stream(messages: List<LlmChatMessage>, options: LlmOptions = this.options, tools: List<Any>? = null) =
        mutableListOf<StreamChunk>().also { chunks -> llm.streamChatWithTools(messages, model(), options, tools) { chunks += it } }

    @Test
    fun `chat returns the provider's answer to the messages`() {
        assertInstanceOf(OpenAiCompatibleAdapter::class.java, llm)
        val answer = llm.chat(
            listOf(LlmChatMessage("system", "Answer briefly"), LlmChatMessage("user", "Which tables use RATE?")), model(), options,
        )
        // The system message is quoted separately from the messages counted, so only the one user
        // message counts.
        assertEquals("studio-assistant read 1 message(s) under \"Answer briefly\": Which tables use RATE?", answer)

        // JSON mode is used only when both the options ask for it and the model supports it: the
        // same request with supportsJsonMode false gets plain text back.
        val json = llm.chat(listOf(LlmChatMessage("user", "As JSON")), model(), options.copy(jsonMode = true))
        assertEquals("{\"reply\":\"studio-assistant read 1 message(s): As JSON\"}", json)
        val plain = llm.chat(listOf(LlmChatMessage("user", "As JSON")), model().copy(supportsJsonMode = false), options.copy(jsonMode = true))
        assertEquals("studio-assistant read 1 message(s): As JSON", plain)
    }

    @Test
    fun `a streamed answer comes in pieces that make the provider's answer, then its stop reason`() {
        val chunks = stream(listOf(LlmChatMessage("user", "List the flows of region EU")))
        // More than three Content chunks shows that the answer really arrives in pieces rather
        // than all at once.
        assertTrue(chunks.count { it is StreamChunk.Content } > 3)
        assertEquals("studio-assistant read 1 message(s): List the flows of region EU", chunks.text())
        assertEquals(listOf(StreamChunk.StopReason("end_turn"), StreamChunk.Done), chunks.takeLast(2))

        // With maxTokens 3 the answer stops at "studio-assistant read 1", and the stop reason
        // becomes max_tokens instead of end_turn.
        val cut = stream(listOf(LlmChatMessage("user", "List the flows of region EU")), options.copy(maxTokens = 3))
        assertEquals("studio-assistant read 1", cut.text())
        assertEquals(listOf(StreamChunk.StopReason("max_tokens"), StreamChunk.Done), cut.takeLast(2))
    }

    @Test
    fun `a streamed tool call is put together from its pieces, and its result goes back as a tool message`() {
        // A tool in the OpenAI format: type "function", wrapping a name and JSON-schema
        // parameters.
        val tool = mapOf(
            "type" to "function",
            "function" to mapOf(
                "name" to "find_table",
                "parameters" to mapOf("type" to "object", "properties" to mapOf("code" to mapOf("type" to "string"))),
            ),
        )
        val question = LlmChatMessage("user", "Please find_table for RATES_2024")
        // The provider asks for the tool named in the user text, and the pieces must come together
        // into exactly one ToolCall with complete JSON arguments and the stop reason tool_use.
        val call = stream(listOf(question), tools = listOf(tool))
        val toolCall = call.single { it is StreamChunk.ToolCall } as StreamChunk.ToolCall
        assertEquals("find_table", toolCall.name)
        assertEquals("{\"code\":\"Please find_table for RATES_2024\"}", toolCall.arguments)
        assertEquals(listOf(StreamChunk.StopReason("tool_use"), StreamChunk.Done), call.takeLast(2))

        // In the second round the assistant message carries the call and the function message
        // carries its result under the same id, so the answer echoes the result and counts all
        // three messages.
        val answer = stream(
            listOf(
                question,
                LlmChatMessage("assistant", "", functionCalls = listOf(FunctionCall(toolCall.id, toolCall.name, toolCall.arguments))),
                LlmChatMessage("function", "", functionResponse = FunctionResponse(toolCall.id, "find_table", "{\"rows\":3}")),
            ),
            tools = listOf(tool),
        )
        assertEquals("studio-assistant read 3 message(s): {\"rows\":3}", answer.text())
    }

    @Test
    fun `provider errors become LlmExceptions with a message for the user`() {
        // A provider with no API key is reported as an authentication failure.
        val noKey = assertThrows<LlmException> { llm.chat(listOf(LlmChatMessage("user", "Hi")), model("openai-no-key", apiKey = null), options) }
        assertEquals("Authentication failed. Check API key configuration.", noKey.message)

        // An empty message list is refused by the provider, and its reason comes back after a "Bad
        // Request: " prefix.
        val noMessages = assertThrows<LlmException> { llm.chat(emptyList(), model(), options) }
        assertEquals("Bad Request: 'messages' must contain at least one message", noMessages.message)

        // Nothing listens on port 1 of localhost, so the stream cannot connect; only the "Error: "
        // prefix is fixed, and the rest comes from the connection failure.
        val unreachable = assertThrows<LlmException> {
            llm.streamChatWithTools(listOf(LlmChatMessage("user", "Hi")), model("openai-down", "http://127.0.0.1:1"), options, null) {}
        }
        assertTrue(unreachable.message!!.startsWith("Error: "), unreachable.message)
    }
}
