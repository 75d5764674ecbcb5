/*
 * Signals that no scheduled version was found for a region and profile pair; both codes become
 * message arguments next to the fixed message code.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ScheduledVersionNotFoundException(regionCode: String, profileCode: String) : StudioException(
    message = "Scheduled version in region with code: $regionCode and profile with code: $profileCode not found.",
    messageCode = MessageCode.SCHEDULED_VERSION_NOT_FOUND, messageArgs = arrayOf(regionCode, profileCode)
)
