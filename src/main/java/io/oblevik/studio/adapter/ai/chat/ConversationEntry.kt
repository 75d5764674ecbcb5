package io.oblevik.studio.adapter.ai.chat

import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.Message
import java.time.Instant

/**
 * In-memory state of a single conversation.
 * [lastActivity] lets the cleanup task evict inactive conversations.
 */
internal class ConversationEntry(
    val owner: String,
    val subject: ChatSubject?
) {
    /**
     * Request threads write this and the cleanup task reads it from another thread. Volatile lets
     * the eviction check see the latest write.
     */
    @Volatile
    var lastActivity: Instant = Instant.now()

    private val messages = mutableListOf<Message>()

    @Synchronized
    fun addMessage(msg: Message) {
        messages += msg
    }

    /**
     * Returns a copy, so callers can iterate it while other threads keep appending.
     */
    @Synchronized
    fun getMessages(): List<Message> = messages.toList()
}
