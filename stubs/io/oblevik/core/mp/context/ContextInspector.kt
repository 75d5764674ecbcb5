// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context

import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Component

/**
 * The engine caches, by context path, whether a path is a collection and whether it is a sub-path of another, and
 * drops those caches when the context changes. The stand-in answers no such question, so nothing fills its caches;
 * the same calls empty them.
 */
@Component
class ContextInspector {

    private val isCollectionCache = ConcurrentHashMap<String, Boolean>()
    private val isSubPathCache = ConcurrentHashMap<String, Boolean>()

    fun invalidateIsCollectionCache() = isCollectionCache.clear()

    fun invalidateIsSubPathCache() = isSubPathCache.clear()
}
