/*
 * Exception for a user who already exists, tagged USER_ALREADY_EXISTS.
 */
package io.oblevik.studio.adapter.core.user.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

/**
 * Any extra parameters are handed to StudioException as one array.
 */
class UserAlreadyExistsException(message: String, vararg parameters: Any) :
    StudioException(message, MessageCode.USER_ALREADY_EXISTS, parameters)
