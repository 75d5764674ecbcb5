/*
 * Signals a missing bookmark, carrying its id as a message argument and keeping the underlying
 * cause.
 */
package io.oblevik.studio.adapter.bookmark

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class BookmarkNotFoundException(id: Int, cause: Throwable) : StudioException(
    "Bookmark with id $id not found!",
    MessageCode.BOOKMARK_NOT_FOUND,
    arrayOf(id),
    cause
)
