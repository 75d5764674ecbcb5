/*
 * Unchecked exception whose message says the given conversation id belongs to another user.
 */
package io.oblevik.studio.domain.ai.chat

class ConversationAccessException(conversationId: String) :
    RuntimeException("Conversation $conversationId belongs to another user")
