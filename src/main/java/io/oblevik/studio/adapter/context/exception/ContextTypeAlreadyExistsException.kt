/*
 * Raised when a context type name is already taken; the type is the only message argument.
 */
package io.oblevik.studio.adapter.context.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ContextTypeAlreadyExistsException(type: String) : StudioException(
    message = "Context type $type already exists",
    messageCode = MessageCode.CONTEXT_TYPE_ALREADY_EXISTS,
    messageArgs = arrayOf(type)
)
