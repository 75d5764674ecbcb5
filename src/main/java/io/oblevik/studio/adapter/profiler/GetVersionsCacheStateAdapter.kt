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
        return versionCacheManagerWrapper.all.filterNotNull().map { buildResult(it) }
    }

    private fun buildResult(versionData: VersionData): GetVersionsCacheStateResult {
        val id = versionData.id
        val regionId = versionData.regionId

        val regionCode = versionData.regionCode
        val number = versionData.number
        val active = versionData.isActive
        val description = versionData.description
        val profile = versionData.profile
        return GetVersionsCacheStateResult(
            id = id,
            regionId = regionId,
            regionCode = regionCode,
            number = number,
            active = active,
            description = description,
            profile = profile
        )
    }
}
