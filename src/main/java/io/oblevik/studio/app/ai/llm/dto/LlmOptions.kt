/*
 * Options for a model call: token limit, temperature, JSON mode and optional thinking budget.
 */
package io.oblevik.studio.app.ai.llm.dto

data class LlmOptions(
    val maxTokens: Int,
    val temperature: Double,
    val jsonMode: Boolean = false,
    val thinkingBudget: Int? = null
)
