/*
 * Persistence port for chat conversations: ensuring one exists, reading its subject and history,
 * and adding messages.
 */
package io.oblevik.studio.app.ai.chat.out.port

import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.Message
import io.oblevik.studio.domain.ai.chat.MessageDraft

interface ConversationRepository {
    /**
     * Every operation is keyed by both the conversation id and the owner; the subject may be null.
     */
    fun ensureConversation(conversationId: String, owner: String, subject: ChatSubject?)

    fun getSubject(conversationId: String, owner: String): ChatSubject?

    fun addMessage(conversationId: String, owner: String, draft: MessageDraft): Message

    fun getHistory(conversationId: String, owner: String): List<Message>
}
