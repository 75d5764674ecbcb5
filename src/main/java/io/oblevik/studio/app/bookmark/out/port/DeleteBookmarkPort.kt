/*
 * Output port that deletes a bookmark by its id.
 */
package io.oblevik.studio.app.bookmark.out.port

data class DeleteBookmarkEvent(val bookmarkId: Int)

interface DeleteBookmarkPort {
    fun handle(event: DeleteBookmarkEvent)
}
