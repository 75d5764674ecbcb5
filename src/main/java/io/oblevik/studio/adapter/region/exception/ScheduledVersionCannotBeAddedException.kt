/*
 * Rejects adding a version to the timeline right after the same version. The version number
 * appears in the message and is the only message parameter.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ScheduledVersionCannotBeAddedException(versionNumberToAdd: String) : StudioException(
    "Version with number: $versionNumberToAdd cannot be added to the timeline in a row",
    MessageCode.SCHEDULED_VERSION_CANNOT_ADD_SAME_VERSION_IN_A_ROW,
    versionNumberToAdd
)
