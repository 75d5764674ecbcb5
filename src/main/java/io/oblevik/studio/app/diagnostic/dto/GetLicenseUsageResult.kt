/*
 * A licence usage snapshot in CPU cores; every field is nullable, so any of them may be absent.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

data class GetLicenseUsageResult(
    val measurementTimestamp: LocalDateTime?,
    val permittedCpuCores: Int?,
    val currentCpuCoreUsage: Double?,
    val averageCpuCoreUsage: Double?,
    val peakCpuCoreUsage: Double?
)
