/*
 * Signals that a tag cannot be updated while in use, passing its name as the only message
 * argument.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class TagIsUsedUpdateException(name: String) : StudioException(
    message = "Cannot update tag $name because is used.",
    messageCode = MessageCode.CANNOT_UPDATE_TAG_IF_IS_USED,
    messageArgs = arrayOf(name)
)
