package io.oblevik.studio.domain.ai.chat

/** The element of the rules model that a conversation is about. */
data class ChatSubject(val type: String, val code: String)
