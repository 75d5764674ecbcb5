/*
 * Exposes the version cache entries as a property that calls VersionCacheManager.getAll on each
 * access.
 */
package io.oblevik.studio.adapter.core.region

import io.oblevik.core.mp.manager.VersionCacheManager
import io.oblevik.core.mp.manager.model.VersionData

class VersionCacheManagerWrapper(private val versionCacheManager: VersionCacheManager) {
    val all: MutableList<VersionData?>
        get() = versionCacheManager.getAll()
}
