/*
 * Wraps an activation failure meaning the license is already active.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class LicenseAlreadyActivatedException(cause: Throwable) :
    StudioException("License already activated.", MessageCode.LICENSE_ALREADY_ACTIVATED, cause)
