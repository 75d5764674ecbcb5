/*
 * Signals that a license code has already been activated, passing the code as a message argument
 * and keeping the original cause.
 */
package io.oblevik.studio.adapter.license.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class LicenseAlreadyActivatedException(licenseCode: String, throwable: Throwable) :
    StudioException("License: $licenseCode already activated", MessageCode.LICENSE_ALREADY_ACTIVATED, arrayOf<Any>(licenseCode), throwable)
