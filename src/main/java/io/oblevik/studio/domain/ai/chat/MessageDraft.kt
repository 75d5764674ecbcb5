package io.oblevik.studio.domain.ai.chat

/** A message not stored yet; the repository gives it an id (unless it has one) and a timestamp. */
data class MessageDraft(
    val role: String,
    val content: String,
    val messageId: String? = null,
    val model: String? = null,
    val pinned: Boolean = false
)
