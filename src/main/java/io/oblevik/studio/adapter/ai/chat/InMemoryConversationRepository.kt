/*
 * Keeps each chat conversation in a concurrent map keyed by its id and bound to the user who first
 * created it. Writes go through ownedEntry, which creates the entry on first use and then checks
 * the owner. Reads of an unknown id return null or an empty list and create nothing. Messages are
 * appended under the entry's own lock. The scheduled task only compares lastActivity with a
 * cutoff.
 */
package io.oblevik.studio.adapter.ai.chat

import io.oblevik.studio.app.ai.chat.out.port.ConversationRepository
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ConversationAccessException
import io.oblevik.studio.domain.ai.chat.Message
import io.oblevik.studio.domain.ai.chat.MessageDraft
import org.springframework.scheduling.annotation.Scheduled
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Default [ConversationRepository] — chat history lives in JVM memory only, lost on
 * server restart.
 *
 * Attempts to append to, read, or recreate a conversation owned by a different user
 * raise [ConversationAccessException].
 *
 * Conversations are evicted after [CONVERSATION_TTL_HOURS] of inactivity by a background
 * task that runs every [CLEANUP_INTERVAL_MS].
 */
internal class InMemoryConversationRepository : ConversationRepository {

    /**
     * One entry per conversation id; its owner and subject are fixed when the entry is created and
     * never change.
     */
    private val store = ConcurrentHashMap<String, ConversationEntry>()

    override fun ensureConversation(
        conversationId: String,
        owner: String,
        subject: ChatSubject?
    ) {
        // For an existing id the given subject is ignored and only the owner is checked, so a call
        // from a different user throws.
        ownedEntry(conversationId, owner, subject)
    }

    override fun getSubject(
        conversationId: String,
        owner: String,
    ): ChatSubject? {
        // An unknown id gives null without creating an entry, the same result as a known
        // conversation that has no subject.
        val entry = store[conversationId] ?: return null
        checkOwner(entry, conversationId, owner)
        return entry.subject
    }

    override fun addMessage(
        conversationId: String,
        owner: String,
        draft: MessageDraft,
    ): Message {
        val message = draft.toMessage()
        // Passes a null subject, so a conversation first created by a message never has a subject,
        // and a later ensureConversation cannot add one.
        val entry = ownedEntry(conversationId, owner, subject = null)
        entry.addMessage(message)
        // Only appending refreshes lastActivity; getHistory and getSubject do not extend a
        // conversation's lifetime.
        entry.lastActivity = Instant.now()
        return message
    }

    override fun getHistory(conversationId: String, owner: String): List<Message> {
        val entry = store[conversationId] ?: return emptyList()
        checkOwner(entry, conversationId, owner)
        return entry.getMessages()
    }

    /** Removes conversations that have not been touched in [CONVERSATION_TTL_HOURS]. */
    @Scheduled(fixedDelay = CLEANUP_INTERVAL_MS)
    fun evictExpiredConversations() {
        // Example: a run at 12:00 gives a cutoff of 08:00, so an entry last active at 07:59 is
        // removed and one active at 08:00 stays.
        val cutoff = Instant.now().minus(CONVERSATION_TTL_HOURS, ChronoUnit.HOURS)
        store.entries.removeIf { it.value.lastActivity.isBefore(cutoff) }
    }

    private fun ownedEntry(
        conversationId: String,
        owner: String,
        subject: ChatSubject?,
    ): ConversationEntry {
        // Kotlin's getOrPut on a ConcurrentMap goes through putIfAbsent, so concurrent first calls
        // end with a single stored entry. The owner of whichever entry was stored first wins.
        val entry = store.getOrPut(conversationId) { ConversationEntry(owner = owner, subject = subject) }
        checkOwner(entry, conversationId, owner)
        return entry
    }

    private fun checkOwner(entry: ConversationEntry, conversationId: String, requestingUser: String) {
        if (entry.owner != requestingUser) throw ConversationAccessException(conversationId)
    }

    /**
     * The timestamp is the server time of the append, not of the draft, and a messageId supplied
     * by the caller is kept.
     */
    private fun MessageDraft.toMessage(): Message =
        Message(
            messageId = messageId ?: UUID.randomUUID().toString(),
            role = role,
            content = content,
            timestamp = Instant.now(),
            model = model,
            pinned = pinned
        )

    private companion object {
        const val CONVERSATION_TTL_HOURS = 4L
        // 15 × 60 × 1000 = 900,000 ms; with fixedDelay, the next run starts that long after the
        // previous run ends.
        const val CLEANUP_INTERVAL_MS = 15 * 60 * 1000L // 15 minutes
    }
}
