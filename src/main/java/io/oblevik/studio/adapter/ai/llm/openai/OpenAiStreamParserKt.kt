package io.oblevik.studio.adapter.ai.llm.openai

import io.github.oshai.kotlinlogging.KotlinLogging

internal val logger = KotlinLogging.logger {}
