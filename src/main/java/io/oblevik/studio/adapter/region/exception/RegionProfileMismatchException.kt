/*
 * Raised when elements cannot take a region because of its profile. The message names the profile
 * and the quoted codes, but only the codes are passed as the parameter, so [x, y] gives 'x', 'y'.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class RegionProfileMismatchException(
    codes: List<String>,
    regionProfileCode: String,
) : StudioException(
    "Cannot attach region with profile '$regionProfileCode' to elements: ${codes.joinToString(", ") { "'$it'" }}",
    MessageCode.REGION_PROFILE_MISMATCH,
    codes.joinToString(", ") { "'$it'" }
)
