/*
 * Exercises the conversation repository bean of a started application. A conversation keeps its
 * subject and messages in the order they were added. Every call is checked against the login that
 * owns the conversation. A scheduled task removes conversations that have been idle for longer
 * than four hours.
 */
package io.oblevik.studio.adapter.ai.chat

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.app.ai.chat.out.port.ConversationRepository
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ConversationAccessException
import io.oblevik.studio.domain.ai.chat.MessageDraft
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor

@SpringBootTest(classes = [StudioApplication::class])
class ConversationRepositoryTest(
    @param:Autowired private val repository: ConversationRepository,
    @param:Autowired private val scheduling: ScheduledAnnotationBeanPostProcessor,
) {
    /**
     * A random UUID per test keeps conversations apart, because the store lives on across the
     * tests that share the Spring context.
     */
    private fun newId() = UUID.randomUUID().toString()

    @Test
    fun `a conversation keeps its subject and its messages in order`() {
        val id = newId()
        repository.ensureConversation(id, "anna", ChatSubject("DECISION_TABLE", "RATES"))
        // addMessage returns the stored message, with an id and timestamp filled in, and the
        // assertions below compare these returned values with the stored history.
        val question = repository.addMessage(id, "anna", MessageDraft("user", "Which rows apply?"))
        val answer = repository.addMessage(
            id, "anna", MessageDraft("assistant", "Rows 1 to 3", messageId = "m-$id", model = "studio-assistant", pinned = true),
        )

        assertEquals(ChatSubject("DECISION_TABLE", "RATES"), repository.getSubject(id, "anna"))
        assertEquals(listOf(question, answer), repository.getHistory(id, "anna"))
        // A user draft that gives no model or pinned flag comes back with a null model and pinned
        // set to false.
        assertEquals(listOf("user", "Which rows apply?", null, false), question.run { listOf(role, content, model, pinned) })
        assertEquals(listOf("m-$id", "studio-assistant", true), answer.run { listOf(messageId, model, pinned) })
        // When the draft gives no id, an id is generated, and a message added later never has an
        // earlier timestamp.
        assertTrue(question.messageId.isNotBlank() && !question.timestamp.isAfter(answer.timestamp))
    }

    @Test
    fun `only the owner reaches a conversation, and an unknown one is empty`() {
        val id = newId()
        // addMessage on an unknown id creates the conversation owned by anna, without a subject,
        // as the null subject below confirms.
        repository.addMessage(id, "anna", MessageDraft("user", "Hello"))

        // Each operation, ensureConversation included, throws for a login other than the owner,
        // and the rejected addMessage stores nothing, so the history still holds one message.
        assertThrows<ConversationAccessException> { repository.getHistory(id, "bob") }
        assertThrows<ConversationAccessException> { repository.getSubject(id, "bob") }
        assertThrows<ConversationAccessException> { repository.addMessage(id, "bob", MessageDraft("user", "Hi")) }
        assertThrows<ConversationAccessException> { repository.ensureConversation(id, "bob", null) }
        assertEquals(1, repository.getHistory(id, "anna").size)
        assertNull(repository.getSubject(id, "anna"))

        val unknown = newId()
        // An id nobody has used is no access error for anyone: it reads as an empty history and a
        // null subject.
        assertEquals(emptyList<Any>(), repository.getHistory(unknown, "bob"))
        assertNull(repository.getSubject(unknown, "bob"))
    }

    @Test
    fun `the scheduled cleanup drops conversations idle for more than four hours`() {
        // The cleanup must be registered with Spring's scheduler, and the check finds the method
        // name in each task's string form.
        assertTrue(scheduling.scheduledTasks.any { "InMemoryConversationRepository.evictExpiredConversations" in it.toString() })
        val idle = newId()
        val active = newId()
        repository.addMessage(idle, "anna", MessageDraft("user", "Old question"))
        repository.addMessage(active, "anna", MessageDraft("user", "New question"))
        // Reflection reaches the private store so that one entry's lastActivity can be moved five
        // hours back, past the four-hour limit, without waiting.
        @Suppress("UNCHECKED_CAST")
        val store = repository.javaClass.getDeclaredField("store").apply { isAccessible = true }
            .get(repository) as Map<String, ConversationEntry>
        store.getValue(idle).lastActivity = Instant.now().minus(5, ChronoUnit.HOURS)

        (repository as InMemoryConversationRepository).evictExpiredConversations()

        // An evicted conversation reads like an unknown one, with an empty history and no
        // exception, while the active conversation keeps its message.
        assertEquals(emptyList<Any>(), repository.getHistory(idle, "anna"))
        assertEquals(listOf("New question"), repository.getHistory(active, "anna").map { it.content })
    }
}
