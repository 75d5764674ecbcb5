/*
 * Runs the checks made on the OpenAI-compatible adapter against the Vertex AI adapter instead. A
 * second application context is started with the provider type switched to VERTEX_AI, and every
 * bean and setting is taken from that context. Compared with the other adapter, several system
 * messages are joined by newlines and a function call carries a thought signature that must be
 * sent back. A missing project id and a request with only system messages both fail with
 * LlmException messages for the user.
 */
package io.oblevik.studio.adapter.ai.llm

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.ai.llm.adapters.VertexAiAdapter
import io.oblevik.studio.app.ai.llm.dto.FunctionCall
import io.oblevik.studio.app.ai.llm.dto.FunctionResponse
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmException
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.domain.ai.llm.LlmModel
import io.oblevik.studio.domain.ai.llm.LlmProvider
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.boot.builder.SpringApplicationBuilder
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.context.ConfigurableApplicationContext

/** One provider type is on at a time (shipped: OPENAI_COMPATIBLE), so these tests start the program with VERTEX_AI. */
@SpringBootTest(classes = [StudioApplication::class])
class VertexAiAdapterTest {

    companion object {
        private lateinit var vertexApp: ConfigurableApplicationContext

        @BeforeAll
        @JvmStatic
        fun startWithVertexAi() {
            // Its own in-memory H2 database name keeps this second context from sharing a database
            // with any other context in the same JVM.
            vertexApp = SpringApplicationBuilder(StudioApplication::class.java).run(
                "--oblevik.studio.ai.provider.type=VERTEX_AI",
                "--oblevik.database.url=jdbc:h2:mem:oblevik-vertex",
            )
        }

        /**
         * Closes the extra context after the last test, which shuts down its beans and its
         * database.
         */
        @AfterAll
        @JvmStatic
        fun stop() = vertexApp.close()
    }

    private val llm get() = vertexApp.getBean(LlmAdapterPort::class.java)

    /**
     * Reads settings from the VERTEX_AI context's environment and throws if one is missing.
     */
    private fun setting(name: String) = vertexApp.environment.getRequiredProperty("oblevik.studio.ai.provider.$name")

    /** The model as the application makes it from the provider settings (which point at the local stand-in). */
    private fun model(projectId: String? = setting("vertex-project-id")) = LlmModel(
        "Studio assistant", setting("model-id"),
        LlmProvider("vertex", setting("base-url"), vertexProjectId = projectId, vertexCredentialsJson = setting("vertex-credentials-json")),
    )

    /**
     * The same defaults as the OpenAI tests, changed through copy where a test needs a short
     * limit.
     */
    private val options = LlmOptions(maxTokens = 200, temperature = 0.2)

    /**
     * Only Content chunks make up the text, and stop reasons, calls and Done are left out.
     */
    private fun List<StreamChunk>.text() = filterIsInstance<StreamChunk.Content>().joinToString("") { it.text }

    /**
     * Collects the chunks in the order the callback gets them, and they are checked once the call
     * returns.
     */
    private fun stream(messages: List<LlmChatMessage>, options: LlmOptions = this.options, tools: List<Any>? = null) =
        mutableListOf<StreamChunk>().also { chunks -> llm.streamChatWithTools(messages, model(), options, tools) { chunks += it } }

    @Test
    fun `chat returns the provider's answer to the messages`() {
        assertInstanceOf(VertexAiAdapter::class.java, llm)
        val answer = llm.chat(
            listOf(LlmChatMessage("system", "Answer briefly"), LlmChatMessage("system", "Use codes"), LlmChatMessage("user", "Which tables use RATE?")),
            model(), options,
        )
        // Both system messages are joined with a newline into one instruction, and only the user
        // message is counted.
        assertEquals("studio-assistant read 1 message(s) under \"Answer briefly\nUse codes\": Which tables use RATE?", answer)
    }

    @Test
    fun `a streamed answer comes in pieces that make the provider's answer, then its stop reason`() {
        // A user, assistant, user exchange counts as three messages, and the answer echoes the
        // last one.
        val chunks = stream(listOf(LlmChatMessage("user", "List the flows"), LlmChatMessage("assistant", "Which region?"), LlmChatMessage("user", "EU")))
        assertEquals("studio-assistant read 3 message(s): EU", chunks.text())
        assertEquals(listOf(StreamChunk.StopReason("end_turn"), StreamChunk.Done), chunks.takeLast(2))

        // maxTokens 2 cuts the answer down to "studio-assistant read", with the stop reason
        // max_tokens.
        val cut = stream(listOf(LlmChatMessage("user", "List the flows")), options.copy(maxTokens = 2))
        assertEquals("studio-assistant read", cut.text())
        assertEquals(listOf(StreamChunk.StopReason("max_tokens"), StreamChunk.Done), cut.takeLast(2))
    }

    @Test
    fun `a streamed function call keeps its signature, and its result goes back as a function response`() {
        // Vertex tools are declared as just a name and parameters, with no type/function wrapper.
        val tool = mapOf(
            "name" to "find_table",
            "parameters" to mapOf("type" to "object", "properties" to mapOf("code" to mapOf("type" to "string"))),
        )
        val question = LlmChatMessage("user", "Please find_table for RATES_2024")
        val call = stream(listOf(question), tools = listOf(tool))
        val toolCall = call.single { it is StreamChunk.ToolCall } as StreamChunk.ToolCall
        assertEquals("find_table", toolCall.name)
        assertEquals("{\"code\":\"Please find_table for RATES_2024\"}", toolCall.arguments)
        // The call must carry a thought signature, and it is handed back in the FunctionCall below
        // so the follow-up request includes it.
        assertNotNull(toolCall.thoughtSignature)
        assertEquals(listOf(StreamChunk.StopReason("tool_use"), StreamChunk.Done), call.takeLast(2))

        val answer = stream(
            listOf(
                question,
                LlmChatMessage("assistant", "", functionCalls = listOf(FunctionCall(toolCall.id, toolCall.name, toolCall.arguments, toolCall.thoughtSignature))),
                LlmChatMessage("function", "", functionResponse = FunctionResponse(toolCall.id, "find_table", "{\"rows\":3}")),
            ),
            tools = listOf(tool),
        )
        assertEquals("studio-assistant read 3 message(s): {\"rows\":3}", answer.text())
    }

    @Test
    fun `provider errors and missing settings become LlmExceptions with a message for the user`() {
        // With only system messages there are no contents to send, and the provider's refusal
        // comes back as a Bad Request message.
        val noContents = assertThrows<LlmException> { llm.chat(listOf(LlmChatMessage("system", "Answer briefly")), model(), options) }
        assertEquals("Bad Request: contents must not be empty", noContents.message)

        // Without a project id the adapter fails with a message about configuring Vertex AI.
        val noProject = assertThrows<LlmException> { llm.chat(listOf(LlmChatMessage("user", "Hi")), model(projectId = null), options) }
        assertEquals("Vertex AI not configured. Set project ID and credentials in application.properties", noProject.message)
    }
}
