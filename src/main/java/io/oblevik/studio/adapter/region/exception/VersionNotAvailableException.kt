/*
 * Raised when versioning is asked for on domain configuration elements that do not support it; the
 * whole list goes in as one message argument.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class VersionNotAvailableException(notProductElements: List<String>) : StudioException(
    message = "Versioning is not available for domain configuration elements: '$notProductElements'",
    messageCode = MessageCode.VERSIONING_IS_NOT_AVAILABLE, messageArgs = arrayOf(notProductElements)
)
