/*
 * Port answering a list of SQL usage rows for an event with no data.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetJdbcUsageResult

interface GetJdbcUsagePort {
    fun handle(event: GetJdbcUsageEvent): List<GetJdbcUsageResult>
}

object GetJdbcUsageEvent
