/*
 * Turns the filter values of the count and list events into a ParamFilter for the data layer. Both
 * overloads fill the same fields in the same way, so a count and the matching list query select
 * the same decision tables. Tags and regions always use strict name matching, and the optional
 * update-time bounds are converted to Date.
 */
package io.oblevik.studio.adapter.decisiontables.mapper

import io.oblevik.core.mp.dao.filter.ParamFilter
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListEvent
import io.oblevik.studio.common.util.toDate

object DecisionTableFilterMapper {

    /**
     * Fixed flags, so callers cannot switch tag or region matching to non-strict mode.
     */
    private const val DEFAULT_STRICT_TAG_MODE = true
    private const val DEFAULT_STRICT_REGION_MODE = true

    /**
     * Only code goes through the constructor; every other field is set afterwards on the new
     * filter inside apply.
     */
    fun map(values: CountDecisionTablesEvent.Filters) = with(values) {
            ParamFilter(
                    code = code
            ).apply {
                sePlusTags(tags)
                strictTagNameMode = DEFAULT_STRICT_TAG_MODE
                plusRegionVersions = regions
                strictRegionNameMode = DEFAULT_STRICT_REGION_MODE
                // A null bound stays null and leaves that side of the update-time range open.
                lastUpdateFrom = updateFrom?.toDate()
                lastUpdateTo = updateTo?.toDate()
                onlySessionChanged = values.onlySessionChanged
            }

        }

    /**
     * Mirrors the count overload field for field; a change to one should be copied to the other to
     * keep counts and lists consistent.
     */
    fun map(values: GetDecisionTableListEvent.Filters) = with(values) {
        ParamFilter(
            code = code
        ).apply {
            sePlusTags(tags)
            strictTagNameMode = DEFAULT_STRICT_TAG_MODE
            plusRegionVersions = regions
            strictRegionNameMode = DEFAULT_STRICT_REGION_MODE
            lastUpdateFrom = updateFrom?.toDate()
            lastUpdateTo = updateTo?.toDate()
            onlySessionChanged = values.onlySessionChanged
        }

    }
}
