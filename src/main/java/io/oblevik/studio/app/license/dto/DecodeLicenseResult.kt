package io.oblevik.studio.app.license.dto

import io.oblevik.studio.domain.license.LicenseType
import java.time.LocalDateTime

data class DecodeLicenseResult(
    val validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val licenseNumber: String,
    val licensee: String,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType,
)
