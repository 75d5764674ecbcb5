package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

data class GetRuntimeInfoResult(
    val instanceId: String,
    val instanceName: String,
    val hostIp: String,
    val processId: String,
    val virtualCpuCount: Int,
    val startTimestamp: LocalDateTime,
    val lastHeartbeat: LocalDateTime,
    val runtimeVersion: String,
    val status: RuntimeInfoStatus,
    val isCurrentInstance: Boolean
)

enum class RuntimeInfoStatus { ACTIVE, INACTIVE }

/** An instance is active while its last heartbeat is at most [maxSilence] old (instances beat once a minute). */
class RuntimeInfoStatusEvaluator(private val maxSilence: java.time.Duration = java.time.Duration.ofMinutes(3)) {
    fun evaluate(lastHeartbeat: LocalDateTime, now: LocalDateTime): RuntimeInfoStatus =
        if (lastHeartbeat.plus(maxSilence).isBefore(now)) RuntimeInfoStatus.INACTIVE else RuntimeInfoStatus.ACTIVE
}
