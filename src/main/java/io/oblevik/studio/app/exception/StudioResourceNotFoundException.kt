package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/** A studio error about an element that is not there (or, for some, one that is there already). */
open class StudioResourceNotFoundException(
    message: String,
    messageCode: MessageCode,
    messageArgs: Array<out Any?>,
    cause: Throwable? = null
) : StudioException(message, messageCode, messageArgs, cause) {

    constructor(message: String, messageCode: MessageCode, vararg messageArgs: Any?) :
        this(message, messageCode, messageArgs, null)
}
