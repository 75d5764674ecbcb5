package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ScheduledVersionNotFoundException(regionCode: String, profileCode: String) : StudioException(
    message = "Scheduled version in region with code: $regionCode and profile with code: $profileCode not found.",
    code = MessageCode.SCHEDULED_VERSION_NOT_FOUND, args = arrayOf(regionCode, profileCode)
)
