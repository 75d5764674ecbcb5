/*
 * Reports a version number that already exists. Both constructors build the same message and
 * arguments, and the second also keeps a cause.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class VersionNumberAlreadyExistsException : StudioException {

    constructor(versionNumber: String) : super(
        message = "Version number: $versionNumber already exists.",
        messageCode = MessageCode.VERSION_NUMBER_ALREADY_EXISTS, messageArgs = arrayOf(versionNumber)
    )

    /**
     * Use this form when the duplicate shows up as a lower-level failure, so that failure stays
     * attached as the cause.
     */
    constructor(versionNumber: String, cause: Throwable) : super(
        message = "Version number: $versionNumber already exists.",
        messageCode = MessageCode.VERSION_NUMBER_ALREADY_EXISTS, messageArgs = arrayOf(versionNumber),
        cause = cause
    )

}
