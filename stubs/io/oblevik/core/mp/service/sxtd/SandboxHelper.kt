// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.sxtd

import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.core.mp.context.definition.TypeDefinitionSource

/** Walks a context from its root: every attribute gives a dotted path, down to [maxDepth] names (so cycles end). */
class SandboxHelper(private val maxDepth: Int) {

    fun findAllSandboxPaths(root: SandboxType?): List<String> = if (root == null) emptyList() else paths(root, "", 1)

    private fun paths(type: SandboxType, prefix: String, depth: Int): List<String> {
        if (depth > maxDepth) return emptyList()
        return type.definedAttributes.flatMap { attribute ->
            val path = prefix + attribute.name
            val dataType = attribute.dataType
            if (dataType.typeDefinedBy == TypeDefinitionSource.SANDBOX_DEFINITION) {
                listOf(path) + paths(dataType.sandboxType, "$path.", depth + 1)
            } else {
                listOf(path)
            }
        }
    }
}
