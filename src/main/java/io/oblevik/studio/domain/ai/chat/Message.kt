/*
 * Immutable chat message record; model may be null, and pinned is a plain flag.
 */
package io.oblevik.studio.domain.ai.chat

import java.time.Instant

data class Message(
    val messageId: String,
    val role: String,
    val content: String,
    val timestamp: Instant,
    val model: String?,
    val pinned: Boolean
)
