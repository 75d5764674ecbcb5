// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.license.infrastructure.persistence.jpa.entities

import io.oblevik.core.license.domain.model.LicenseType
import java.util.Date

/** An activated licence. */
class LicenseJPAEntity(
    val id: Int,
    val licenseNumber: String,
    val licensee: String,
    val validFrom: Date,
    val validTo: Date?,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType?,
)
