/*
 * Exception signalling that a flow code is already in use, built on the studio's not-found
 * exception with the FLOW_ALREADY_EXISTS message code.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioResourceNotFoundException

class FlowAlreadyExistsStudioException(code: String) :
    StudioResourceNotFoundException(
        "Flow with code: $code already exists",
        MessageCode.FLOW_ALREADY_EXISTS,
        arrayOf(getCode(code))
    ) {

    companion object {
        /**
         * The message argument carries the code with the flow prefix removed, while the text
         * message keeps the code as given.
         */
        fun getCode(code: String): String {
            return FlowPrefix.withoutPrefix(code)
        }
    }
}
