/*
 * Serves the JDBC usage request by returning the JDBC profiler wrapper's usage summary list, with
 * no filtering or mapping in this adapter.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.JdbcProfilerWrapper
import io.oblevik.studio.app.profiler.dto.GetJdbcUsageResult
import io.oblevik.studio.app.profiler.out.port.GetJdbcUsageEvent
import io.oblevik.studio.app.profiler.out.port.GetJdbcUsagePort

class GetJdbcUsageAdapter(
    private val jdbcProfilerWrapper: JdbcProfilerWrapper
) : GetJdbcUsagePort {

    override fun handle(event: GetJdbcUsageEvent): List<GetJdbcUsageResult> = jdbcProfilerWrapper.usageSummary()
}
