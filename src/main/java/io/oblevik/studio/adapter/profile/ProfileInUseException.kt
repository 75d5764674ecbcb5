/*
 * Raised when an in-use profile cannot be updated, passing its code as the single message
 * parameter.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ProfileInUseException(code: String) :
    StudioException("Profile $code is in use and cannot be updated", MessageCode.PROFILE_IN_USE, arrayOf<Any>(code))
