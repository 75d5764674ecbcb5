// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.region

import java.util.Date

/** A region of a profile: its versions are what elements are attached to; a new region starts with version [initialVersion]. */
data class RegionDto(
    var id: Int = 0,
    var code: String = "",
    var profileCode: String = "",
    var description: String? = null,
    var createdBy: String? = null,
    var createdDate: Date = Date(),
    var initialVersion: String? = "1",
)

/** A version of a region. */
data class RegionVersionDto(
    var id: Int = 0,
    var number: String = "",
    var description: String? = null,
    var createdDate: Date = Date(),
    var createdBy: String? = null,
    var isActive: Boolean = false,
    var isEditionDisable: Boolean = false,
    var regionId: Int = 0,
    var regionCode: String = "",
)

/** A version of a region scheduled to be the active one from [validFrom]. */
data class RegionVersionScheduleDto(
    var id: Int = 0,
    var regionId: Int = 0,
    var regionVersionId: Int = 0,
    var number: String = "",
    var description: String? = null,
    var validFrom: Date = Date(),
    var validTo: Date? = null,
    var editableTo: Date = Date(),
)

/** Whether the versions a session's elements are attached to may still be edited; [editionDisabled] names those that may not. */
class RegionVersionEditionValidationResult(val editionDisabled: List<String>) {
    val isValid: Boolean
        get() = editionDisabled.isEmpty()
}
