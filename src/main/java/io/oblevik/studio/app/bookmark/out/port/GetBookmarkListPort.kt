package io.oblevik.studio.app.bookmark.out.port

import io.oblevik.studio.app.bookmark.dto.BookmarkResult

/**
 * Requests the bookmark list; the event carries no criteria.
 */
class GetBookmarkListEvent

interface GetBookmarkListPort {
    fun handle(event: GetBookmarkListEvent): List<BookmarkResult>
}
