// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.config

import io.oblevik.runtime.model.def.BundleDef
import tools.jackson.module.kotlin.jacksonObjectMapper

/** Writes a definition as indented JSON, which [DefinitionParser] reads back. */
class DefinitionPrinter private constructor(private val definition: BundleDef) {

    fun print(): String = WRITER.writeValueAsString(definition)

    companion object {
        private val WRITER = jacksonObjectMapper().writerWithDefaultPrettyPrinter()

        @JvmStatic
        fun prettyPrinter(definition: BundleDef) = DefinitionPrinter(definition)
    }
}
