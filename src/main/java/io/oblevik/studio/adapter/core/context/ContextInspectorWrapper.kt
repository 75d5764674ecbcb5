/*
 * Thin pass-through that lets studio code clear the context inspector's is-collection and
 * is-sub-path caches, each with its own call.
 */
package io.oblevik.studio.adapter.core.context

import io.oblevik.core.mp.context.ContextInspector

class ContextInspectorWrapper(private val contextInspector: ContextInspector) {

    fun invalidateIsCollectionCache() {
        contextInspector.invalidateIsCollectionCache()
    }

    fun invalidateIsSubPathCache() {
        contextInspector.invalidateIsSubPathCache()
    }
}
