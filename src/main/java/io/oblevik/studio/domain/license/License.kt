/*
 * License terms; validTo and permittedCpuCores may both be null, so readers must handle either
 * being absent.
 */
package io.oblevik.studio.domain.license

import java.time.LocalDateTime

data class License(
    val validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val licenseNumber: String,
    val licensee: String,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType,
)
