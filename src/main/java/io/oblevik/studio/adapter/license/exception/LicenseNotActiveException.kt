/*
 * Wraps a failure cause in a StudioException that carries the fixed "not active" message and the
 * LICENSE_NOT_ACTIVE code.
 */
package io.oblevik.studio.adapter.license.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class LicenseNotActiveException(throwable: Throwable) : StudioException(
    "License not active.",
    MessageCode.LICENSE_NOT_ACTIVE,
    throwable
)
