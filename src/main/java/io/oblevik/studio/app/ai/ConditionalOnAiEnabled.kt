package io.oblevik.studio.app.ai

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty

/** The AI assistant is on when an AI provider type is set (`oblevik.studio.ai.provider.type`). */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@ConditionalOnProperty(name = ["oblevik.studio.ai.provider.type"])
annotation class ConditionalOnAiEnabled
