/*
 * Loads one region by code and profile and assembles it with its versions, each carrying usage
 * statistics, and with its schedule entries mapped to timelines. The work runs in a read-only
 * Spring transaction. The class is open so the annotations can be applied through a proxy. A
 * missing region throws, while a null version list yields an empty set.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.region.out.port.GetRegionEvent
import io.oblevik.studio.app.region.out.port.GetRegionPort
import io.oblevik.studio.common.annotation.OpenForAspect
import io.oblevik.studio.domain.region.Region
import org.springframework.transaction.annotation.Transactional

@OpenForAspect
open class GetRegionAdapter(
    private val regionServiceWrapper: RegionServiceWrapper,
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val functionManagerWrapper: FunctionManagerWrapper,
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val flowManagerWrapper: FlowManagerWrapper
) : GetRegionPort {

    @SessionBinder
    @Transactional(readOnly = true)
    override fun handle(event: GetRegionEvent): Region {
        val region = findRegionOrThrow(event.regionCode, event.profileCode)
        // A new statistics provider is built on each call from the four element wrappers and is
        // shared by every version below.
        val statisticProvider = getRegionVersionStatisticsProvider()

        val versions = regionServiceWrapper
            .getVersionsForRegion(region.id)
            ?.map { RegionMapper.toRegionVersion(it, statisticProvider.getUsageStatistic(it, event.profileCode)) }
            ?.toSet()
            ?: emptySet()

        // Unlike the versions, the schedule list is mapped without a null check.
        val schedules = regionServiceWrapper
            .getRegionSchedule(region.id)
            .map { RegionMapper.toRegionTimeline(it) }
            .toSet()

        return RegionMapper.toRegion(region, versions, schedules)
    }

    private fun findRegionOrThrow(regionCode: String, profileCode: String) =
        regionServiceWrapper.getRegion(regionCode, profileCode) ?: throw RegionNotFoundException(regionCode, profileCode)

    private fun getRegionVersionStatisticsProvider(): RegionVersionStatisticProvider =
        RegionVersionStatisticProvider(
            domainElementServiceWrapper, functionManagerWrapper, parameterManagerWrapper, flowManagerWrapper
        )
}
