package io.oblevik.studio.app.ai.llm.dto

/** A failed call to an LLM provider, with a message fit to show the user. */
class LlmException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
