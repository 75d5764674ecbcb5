/*
 * Answers a bookmark-list request by reading every filter from the wrapper and mapping each one
 * through BookmarkMapper.
 */
package io.oblevik.studio.adapter.bookmark

import io.oblevik.studio.adapter.core.bookmark.ParameterFilterServiceWrapper
import io.oblevik.studio.app.bookmark.dto.BookmarkResult
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort

class GetBookmarkListAdapter(private val parameterFilterServiceAdapter: ParameterFilterServiceWrapper)
    : GetBookmarkListPort {

    /**
     * The event is never read, so every request returns the full list in the order the wrapper
     * gives it.
     */
    override fun handle(event: GetBookmarkListEvent): List<BookmarkResult> {
        return parameterFilterServiceAdapter
            .allFilters
            .map { BookmarkMapper.mapToBookmark(it) }
    }
}
