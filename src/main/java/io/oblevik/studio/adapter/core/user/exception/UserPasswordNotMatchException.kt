/*
 * Studio exception tagged USER_PASSWORD_NOT_MATCH whose message and extra argument both carry the
 * given login.
 */
package io.oblevik.studio.adapter.core.user.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class UserPasswordNotMatchException(login: String) : StudioException("Password for user: '$login' not match", MessageCode.USER_PASSWORD_NOT_MATCH, login)
