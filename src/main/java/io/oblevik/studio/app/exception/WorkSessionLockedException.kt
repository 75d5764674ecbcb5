/*
 * Uses the cause's own message as its message.
 */
package io.oblevik.studio.app.exception

class WorkSessionLockedException(cause: Throwable) : RuntimeException(cause.message, cause) {
    constructor(workSessionId: Int, cause: Throwable) : this(cause)
}
