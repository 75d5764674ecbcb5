package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/** A studio error for something asked for that does not exist. */
open class StudioResourceNotFoundException(message: String, messageCode: MessageCode, vararg messageArgs: Any?) :
    StudioException(message, messageCode, messageArgs, null)
