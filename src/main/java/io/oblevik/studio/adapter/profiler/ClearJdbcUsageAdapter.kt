/*
 * Clears recorded JDBC usage by calling the JDBC profiler wrapper's clear whenever the port is
 * invoked, with no return value.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.JdbcProfilerWrapper
import io.oblevik.studio.app.profiler.out.port.ClearJdbcUsageEvent
import io.oblevik.studio.app.profiler.out.port.ClearJdbcUsagePort

class ClearJdbcUsageAdapter(
    private val jdbcProfilerWrapper: JdbcProfilerWrapper
) : ClearJdbcUsagePort {
    override fun handle(event: ClearJdbcUsageEvent) {
        jdbcProfilerWrapper.clear()
    }
}
