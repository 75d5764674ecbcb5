/*
 * Port listing CPU usage records within an optional time range; both bounds may be null.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.CpuUsageResult
import java.time.LocalDateTime

interface GetCpuUsagesPort {
    fun handle(event: GetCpuUsagesEvent): List<CpuUsageResult>
}

data class GetCpuUsagesEvent(val timestampFrom: LocalDateTime?, val timestampTo: LocalDateTime?)
