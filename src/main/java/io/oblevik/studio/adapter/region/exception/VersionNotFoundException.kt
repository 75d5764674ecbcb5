/*
 * Raised when a version number is not found; the profile code is passed as a message argument even
 * though the plain message names only the version.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class VersionNotFoundException(versionNumber: String, profileCode: String) : StudioException(
    message = "Version with number: $versionNumber not found.",
    messageCode = MessageCode.VERSION_NOT_FOUND, messageArgs = arrayOf(versionNumber, profileCode)
)
