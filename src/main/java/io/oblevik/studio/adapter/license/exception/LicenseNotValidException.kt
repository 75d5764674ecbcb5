/*
 * Reports an invalid license code as an open StudioException that can be subclassed; the code is
 * embedded in the message, passed as a one-element array, and the original cause is kept.
 */
package io.oblevik.studio.adapter.license.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

open class LicenseNotValidException(licenseCode: String, throwable: Throwable) : StudioException(
    "License: $licenseCode not valid.",
    MessageCode.LICENSE_NOT_VALID,
    arrayOf(licenseCode),
    throwable
)
