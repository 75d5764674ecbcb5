/*
 * Port for JDBC usage data that takes an event with no data and answers nothing.
 */
package io.oblevik.studio.app.profiler.out.port

interface ClearJdbcUsagePort {
    fun handle(event: ClearJdbcUsageEvent)
}

object ClearJdbcUsageEvent
