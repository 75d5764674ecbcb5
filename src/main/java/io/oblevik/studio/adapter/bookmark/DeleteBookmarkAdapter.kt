/*
 * Deletes a bookmark by sending the persistence wrapper a DTO that carries only the bookmark id.
 */
package io.oblevik.studio.adapter.bookmark

import io.oblevik.core.mp.api.dto.ParameterFilterDto
import io.oblevik.studio.adapter.core.bookmark.ParameterFilterServiceWrapper
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import org.springframework.dao.EmptyResultDataAccessException

open class DeleteBookmarkAdapter(
    private val parameterFilterServiceAdapter: ParameterFilterServiceWrapper
) : DeleteBookmarkPort {

    override fun handle(event: DeleteBookmarkEvent) {

        try {
            parameterFilterServiceAdapter.delete(
                ParameterFilterDto().apply { id = event.bookmarkId }
            )
        } catch (ex: EmptyResultDataAccessException) {
            // An EmptyResultDataAccessException from the delete is rethrown as
            // BookmarkNotFoundException with the original as its cause, so callers see the studio
            // error code.
            throw BookmarkNotFoundException(event.bookmarkId, ex)
        }
    }
}
