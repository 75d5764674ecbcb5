/*
 * Builds a usage summary for one region version by asking four separate wrappers for counts and
 * packing them into a Statistic. Domain elements are counted by the version's id alone.
 * Parameters, functions and flows are counted by profile code, region code and version number
 * together.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.domain.region.Statistic

class RegionVersionStatisticProvider(
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val functionManagerWrapper: FunctionManagerWrapper,
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val flowManagerWrapper: FlowManagerWrapper
) {
    /**
     * The counts are passed by position, domain elements first, then parameters, functions and
     * flows, so swapping two lines would silently mix up the figures.
     */
    fun getUsageStatistic(regionVersion: RegionVersionDto, profileCode: String) = Statistic(
        domainElementServiceWrapper.count(regionVersion.id),
        parameterManagerWrapper.count(profileCode, regionVersion.regionCode, regionVersion.number),
        functionManagerWrapper.count(profileCode, regionVersion.regionCode, regionVersion.number),
        flowManagerWrapper.count(profileCode, regionVersion.regionCode, regionVersion.number)
    )
}
