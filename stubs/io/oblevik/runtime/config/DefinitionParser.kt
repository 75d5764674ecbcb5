// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.config

import io.oblevik.runtime.model.def.BundleDef
import tools.jackson.module.kotlin.jacksonObjectMapper
import tools.jackson.module.kotlin.readValue

/** Reads a definition written by [DefinitionPrinter]; content that is not one fails with Jackson's exception. */
class DefinitionParser(private val content: String) {

    fun parse(): BundleDef = MAPPER.readValue(content)

    private companion object {
        val MAPPER = jacksonObjectMapper()
    }
}
