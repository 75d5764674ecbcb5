/*
 * Describes a language model by name, id and provider; JSON mode defaults to off.
 */
package io.oblevik.studio.domain.ai.llm

data class LlmModel(
    val name: String,
    val modelId: String,
    val provider: LlmProvider,
    val supportsJsonMode: Boolean = false
)
