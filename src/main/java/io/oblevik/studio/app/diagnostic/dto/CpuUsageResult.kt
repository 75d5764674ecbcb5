package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

/** CPU cores used: on average and at the peak of the measured period. */
data class CpuUsageResult(val timestamp: LocalDateTime, val average: Double, val peak: Double)
