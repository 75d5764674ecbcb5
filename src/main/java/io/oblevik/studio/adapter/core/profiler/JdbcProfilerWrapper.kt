/*
 * Reports and resets the query statistics held by the JdbcProfiler singleton.
 */
package io.oblevik.studio.adapter.core.profiler

import io.oblevik.runtime.profiler.jdbc.JdbcProfiler
import io.oblevik.studio.app.profiler.dto.GetJdbcUsageResult

class JdbcProfilerWrapper {

    /**
     * Builds one result per query stat, holding its uid, SQL, total time, average and count.
     */
    fun usageSummary(): List<GetJdbcUsageResult> =
        JdbcProfiler.getSingleton().queryStats
            .map { GetJdbcUsageResult(it.sqlUid, it.sql, it.totalTime, it.avg, it.count) }

    fun clear() {
        JdbcProfiler.getSingleton().clear()
    }
}
