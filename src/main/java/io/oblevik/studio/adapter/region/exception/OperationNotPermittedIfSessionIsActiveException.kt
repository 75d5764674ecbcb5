/*
 * Signals that cloning a version, or attaching or detaching an element to or from a region, was
 * refused because a work session is active. The private constructor leaves the three factories as
 * the only way to build it. Each factory pairs a fixed message with its own message code and
 * passes no message parameters.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class OperationNotPermittedIfSessionIsActiveException private constructor(
    message: String,
    messageCode: MessageCode
) :
    StudioException(message, messageCode) {
    companion object {
        fun ofClone() = OperationNotPermittedIfSessionIsActiveException(
            "Cannot clone version if work session is active",
            MessageCode.CANNOT_CLONE_VERSION_IF_WORK_SESSION_IS_ACTIVE
        )

        fun ofAttachRegion() = OperationNotPermittedIfSessionIsActiveException(
            "Cannot attach element to region if work session is active",
            MessageCode.CANNOT_ATTACH_TO_REGION_IF_WORK_SESSION_IS_ACTIVE
        )

        fun ofDetachRegion() = OperationNotPermittedIfSessionIsActiveException(
            "Cannot detach element from region if work session is active",
            MessageCode.CANNOT_DETACH_FROM_REGION_IF_WORK_SESSION_IS_ACTIVE
        )
    }
}
