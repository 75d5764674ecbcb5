/*
 * Reports the version cache state: handle takes every entry from the wrapped version cache manager
 * and drops null entries. It then maps each remaining VersionData through buildResult into a flat
 * result holding its ids, region code, number, active flag, description and profile.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.region.VersionCacheManagerWrapper
import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetVersionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetVersionsCacheStatePort
import io.oblevik.core.mp.manager.model.VersionData

class GetVersionsCacheStateAdapter(
    private val versionCacheManagerWrapper: VersionCacheManagerWrapper
) : GetVersionsCacheStatePort {

    override fun handle(event: GetVersionsCacheStateEvent): List<GetVersionsCacheStateResult> {
        // filterNotNull runs before map because buildResult takes a non-null VersionData. For
        // example, three cached entries with one null among them yield two results.
        return versionCacheManagerWrapper.all.filterNotNull().map { buildResult(it) }
    }

    private fun buildResult(versionData: VersionData): GetVersionsCacheStateResult {
        return GetVersionsCacheStateResult(
            id = versionData.id,
            regionId = versionData.regionId,
            regionCode = versionData.regionCode,
            number = versionData.number,
            active = versionData.isActive,
            description = versionData.description,
            profile = versionData.profile
        )
    }
}
