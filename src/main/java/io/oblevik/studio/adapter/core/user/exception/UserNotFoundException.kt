/*
 * Exception for a missing user, tagged USER_NOT_FOUND.
 */
package io.oblevik.studio.adapter.core.user.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class UserNotFoundException : StudioException {
    /**
     * A call with one string always lands here, so an email produces "User <email> not found".
     */
    constructor(login: String) : super("User $login not found", MessageCode.USER_NOT_FOUND, arrayOf(login))
    /**
     * Uses the caller's message, and the email is the only parameter.
     */
    constructor(email: String, message: String) : super(message, MessageCode.USER_NOT_FOUND, arrayOf(email))
}
