// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.persistence.sandbox

import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.core.mp.context.definition.TypeDefinitionSource
import io.oblevik.runtime.model.def.BundleDef
import io.oblevik.runtime.model.def.TypeDef

class GmoSandboxLoader(private val gmoSandboxDao: GmoSandboxDao) {

    /**
     * The context definition of the profile: with [withGmo] its GMO settings too, with [onlyReachable] only the root
     * and the types reached from it through attributes, else all its types.
     */
    fun getDefinition(profileCode: String, withGmo: Boolean, onlyReachable: Boolean): BundleDef {
        val types = gmoSandboxDao.findTypes(profileCode)
        val exported = if (onlyReachable) reachable(types) else types
        return BundleDef(exported.map { TypeDef.of(it, withGmo) })
    }

    private fun reachable(types: List<SandboxType>): List<SandboxType> {
        val reached = types.filter { it.isContextModel }.toMutableSet()
        val queue = ArrayDeque(reached)
        while (queue.isNotEmpty()) {
            queue.removeFirst().definedAttributes.map { it.dataType }
                .filter { it.typeDefinedBy == TypeDefinitionSource.SANDBOX_DEFINITION && reached.add(it.sandboxType) }
                .forEach { queue.add(it.sandboxType) }
        }
        return types.filter { it in reached }
    }
}
