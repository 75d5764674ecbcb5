/*
 * Registers the in-memory store as the ConversationRepository bean, so it exists only when the
 * ConditionalOnAiEnabled condition holds.
 */
package io.oblevik.studio.adapter.ai.chat

import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.chat.out.port.ConversationRepository
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@ConditionalOnAiEnabled
class AiAgentChatAdapterConfiguration {

    @Bean
    internal fun conversationRepository(): ConversationRepository =
        InMemoryConversationRepository()
}
