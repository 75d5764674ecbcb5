/*
 * Signals that a context type cannot become root because another type already holds the root role;
 * both names become message arguments.
 */
package io.oblevik.studio.adapter.context.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ContextRootAlreadyDefinedException(type: String, name: String) : StudioException(
    message = "Context type $type cannot be root. Root is already defined as $name",
    messageCode = MessageCode.CONTEXT_ROOT_ALREADY_DEFINED,
    messageArgs = arrayOf(type, name)
)
