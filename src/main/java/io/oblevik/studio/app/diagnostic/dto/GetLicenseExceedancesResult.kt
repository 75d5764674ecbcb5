/*
 * A licence exceedance: its start and nullable end, severity, and peak CPU use against the
 * permitted limit.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

data class GetLicenseExceedancesResult(
    val startTimestamp: LocalDateTime,
    val endTimestamp: LocalDateTime?,
    val severity: String,
    val peakCpuUsage: Double,
    val permittedLimit: Int,
    val licenseNumber: String?
)
