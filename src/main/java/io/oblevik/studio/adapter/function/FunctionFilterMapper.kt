/*
 * Builds the core FunctionFilter from the filters of either a count event or a listing event. Both
 * map overloads copy the same fields, so counts and listings are filtered by the same criteria.
 * Strict tag and region name matching is always switched on, and an empty type selection falls
 * back to the standard function types.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.dao.filter.FunctionFilter
import io.oblevik.runtime.function.FunctionType
import io.oblevik.studio.app.function.out.port.CountFunctionsEvent
import io.oblevik.studio.app.function.out.port.GetFunctionListingEvent
import io.oblevik.studio.common.util.toDate

object FunctionFilterMapper {

    private const val DEFAULT_STRICT_TAG_MODE = true
    private const val DEFAULT_STRICT_REGION_MODE = true

    fun map(values: CountFunctionsEvent.Filters): FunctionFilter {
        val filter = FunctionFilter(values.code)

        filter.onlySessionChanged = values.onlySessionChanged
        // A null or empty set of types becomes FunctionType.standardFunctions(), so an unfiltered
        // request never selects every type.
        filter.plusTypes = getFilteredTypes(values.types)
        filter.sePlusTags(values.tags)
        filter.strictTagNameMode = DEFAULT_STRICT_TAG_MODE
        filter.plusRegionVersions = values.regions
        filter.withBodyFragments(values.body)
        filter.strictRegionNameMode = DEFAULT_STRICT_REGION_MODE

        // The optional update bounds are converted to Date, and an absent bound sets the field to
        // null.
        filter.lastUpdateFrom = values.updateFrom?.toDate()
        filter.lastUpdateTo = values.updateTo?.toDate()

        return filter
    }

    /**
     * Repeats the count overload step for step; change both together so that counts keep matching
     * listings.
     */
    fun map(values: GetFunctionListingEvent.Filters): FunctionFilter {
        val filter = FunctionFilter(values.code)

        filter.onlySessionChanged = values.onlySessionChanged
        filter.plusTypes = getFilteredTypes(values.types)
        filter.sePlusTags(values.tags)
        filter.strictTagNameMode = DEFAULT_STRICT_TAG_MODE
        filter.plusRegionVersions = values.regions
        filter.withBodyFragments(values.body)
        filter.strictRegionNameMode = DEFAULT_STRICT_REGION_MODE

        filter.lastUpdateFrom = values.updateFrom?.toDate()
        filter.lastUpdateTo = values.updateTo?.toDate()

        return filter
    }

    /**
     * Returns the given set unchanged when it has at least one entry.
     */
    private fun getFilteredTypes(types: Set<String>?): Set<String> {
        if (types.isNullOrEmpty()) {
            return FunctionType.standardFunctions()
        }
        return types
    }
}
