package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/** An error the studio reports to its user: a [messageCode] and the [messageArgs] its message is filled with. */
open class StudioException(
    message: String,
    val messageCode: MessageCode,
    val messageArgs: Array<out Any?>,
    cause: Throwable? = null
) : RuntimeException(message, cause) {

    constructor(message: String, messageCode: MessageCode, vararg messageArgs: Any?) :
        this(message, messageCode, messageArgs, null)

    constructor(message: String, messageCode: MessageCode, cause: Throwable) :
        this(message, messageCode, emptyArray(), cause)
}
