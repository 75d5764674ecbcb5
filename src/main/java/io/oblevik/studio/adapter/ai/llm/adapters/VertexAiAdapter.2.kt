package io.oblevik.studio.adapter.ai.llm.adapters

import io.github.oshai.kotlinlogging.KotlinLogging

private val logger = KotlinLogging.logger {}
