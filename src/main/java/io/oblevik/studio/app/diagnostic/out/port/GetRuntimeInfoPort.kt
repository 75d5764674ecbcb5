/*
 * Port listing runtime instance records, each with its heartbeat and status, within an optional
 * time range.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoResult
import java.time.LocalDateTime

interface GetRuntimeInfoPort {
    fun handle(event: GetRuntimeInfoEvent): List<GetRuntimeInfoResult>
}

data class GetRuntimeInfoEvent(val timestampFrom: LocalDateTime?, val timestampTo: LocalDateTime?)
