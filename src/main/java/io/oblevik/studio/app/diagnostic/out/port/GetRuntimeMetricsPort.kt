/*
 * Port listing the metric samples of one instance, whose id is required, within an optional time
 * range.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsResult
import java.time.LocalDateTime

interface GetRuntimeMetricsPort {
    fun handle(event: GetRuntimeMetricsEvent): List<GetRuntimeMetricsResult>
}

data class GetRuntimeMetricsEvent(val instanceId: String, val timestampFrom: LocalDateTime?, val timestampTo: LocalDateTime?)
