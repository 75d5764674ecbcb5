/*
 * Reports attribute names that are not unique; the whole key set is passed as one message
 * argument, not one per key.
 */
package io.oblevik.studio.adapter.context.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ContextTypeAttributeNotUniqueException(keys: Set<String>) : StudioException(
    message = "Attribute names: $keys are not unique",
    messageCode = MessageCode.CONTEXT_TYPE_ATTRIBUTES_NOT_UNIQUE,
    messageArgs = arrayOf(keys)
)
