/*
 * Reports a missing license as a StudioException whose message embeds the given license number,
 * which is also passed on as the third argument.
 */
package io.oblevik.studio.adapter.license.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class LicenseNotFoundException(licenseNumber: String) : StudioException(
    "License: $licenseNumber not found!",
    MessageCode.LICENSE_NOT_FOUND,
    licenseNumber
)
