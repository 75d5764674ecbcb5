/*
 * Signals a duplicate tag name, passing the name as the only argument of TAG_ALREADY_EXISTS.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class TagExistsException(name: String) : StudioException(
    message = "Tag $name already exists.",
    messageCode = MessageCode.TAG_ALREADY_EXISTS,
    messageArgs = arrayOf(name)
)
