// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.region

import java.util.Date

/** A region of a profile: its versions are what elements are attached to. */
data class RegionDto(
    var id: Int = 0,
    var code: String? = null,
    var profileCode: String? = null,
    var description: String? = null,
    var createdBy: String? = null,
    var createdDate: Date? = null,
    var initialVersion: String? = null,
)

/** A version of a region. */
data class RegionVersionDto(
    var id: Int = 0,
    var number: String? = null,
    var description: String? = null,
    var createdDate: Date? = null,
    var createdBy: String? = null,
    var isActive: Boolean = false,
    var isEditionDisable: Boolean = false,
    var regionId: Int = 0,
    var regionCode: String? = null,
)

/** A version of a region scheduled to be the active one from [validFrom]. */
data class RegionVersionScheduleDto(
    var id: Int = 0,
    var regionId: Int = 0,
    var regionVersionId: Int = 0,
    var number: String? = null,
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
