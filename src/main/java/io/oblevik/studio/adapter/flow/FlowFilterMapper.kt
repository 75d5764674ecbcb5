/*
 * Converts the filter shapes used for counting and for listing flows into the same FunctionFilter.
 * Both overloads set identical fields, limiting results to FLOW elements of the flow function type
 * and always turning on strict tag and region name matching.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.dao.filter.FunctionFilter
import io.oblevik.runtime.function.FunctionType
import io.oblevik.studio.app.flow.out.port.CountFlowsEvent
import io.oblevik.studio.app.flow.out.port.GetFlowsEvent
import io.oblevik.studio.common.util.toDate

object FlowFilterMapper {

    private const val DEFAULT_STRICT_TAG_MODE = true
    private const val DEFAULT_STRICT_REGION_MODE = true

    /**
     * This overload sets the same fields as the GetFlowsEvent.Filters one, so a count and a
     * listing built from equal filter values select the same flows.
     */
    fun map(values: CountFlowsEvent.Filters): FunctionFilter {
        return FunctionFilter(values.code).apply {
            mpElementType = MpElementType.FLOW
            onlySessionChanged = values.onlySessionChanged
            plusTypes = setOf(FunctionType.FLOW.code())
            sePlusTags(values.tags)
            strictTagNameMode = DEFAULT_STRICT_TAG_MODE
            plusRegionVersions = values.regions
            strictRegionNameMode = DEFAULT_STRICT_REGION_MODE
            // Update bounds are optional, and a null bound stays null on the filter.
            lastUpdateFrom = values.updateFrom?.toDate()
            lastUpdateTo = values.updateTo?.toDate()
        }
    }

    /**
     * This overload must be kept field-for-field in step with the CountFlowsEvent one above.
     */
    fun map(values: GetFlowsEvent.Filters): FunctionFilter {
        return FunctionFilter(values.code).apply {
            mpElementType = MpElementType.FLOW
            onlySessionChanged = values.onlySessionChanged
            plusTypes = setOf(FunctionType.FLOW.code())
            sePlusTags(values.tags)
            strictTagNameMode = DEFAULT_STRICT_TAG_MODE
            plusRegionVersions = values.regions
            strictRegionNameMode = DEFAULT_STRICT_REGION_MODE
            lastUpdateFrom = values.updateFrom?.toDate()
            lastUpdateTo = values.updateTo?.toDate()
        }
    }
}
