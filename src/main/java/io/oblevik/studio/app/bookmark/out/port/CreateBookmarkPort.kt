/*
 * Describes the event for saving a bookmark, together with the output port that handles it. The
 * event carries the bookmark's type, name, description, owner and profile. It also carries one
 * nullable field for each filter shape, all defaulting to null. The port returns nothing, so a
 * caller learns of a failure only through an exception.
 */
package io.oblevik.studio.app.bookmark.out.port

import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.dto.DecisionTableFilter
import io.oblevik.studio.app.bookmark.dto.DecisionTableListFilter
import io.oblevik.studio.app.bookmark.dto.DomainFilter
import io.oblevik.studio.app.bookmark.dto.FlowFilter
import io.oblevik.studio.app.bookmark.dto.FlowListFilter
import io.oblevik.studio.app.bookmark.dto.FunctionFilter
import io.oblevik.studio.app.bookmark.dto.FunctionListFilter
import io.oblevik.studio.app.bookmark.dto.WorkSessionListFilter

/** Saves a bookmark of [owner] (a user's login); the filter of its [type] must be set. */
data class CreateBookmarkEvent(
    val type: BookmarkType,
    val name: String?,
    val description: String?,
    val owner: String?,
    val profileCode: String?,
    val domainFilter: DomainFilter? = null,
    val decisionTableFilter: DecisionTableFilter? = null,
    val decisionTableListFilter: DecisionTableListFilter? = null,
    val functionFilter: FunctionFilter? = null,
    val functionListFilter: FunctionListFilter? = null,
    val flowFilter: FlowFilter? = null,
    val flowListFilter: FlowListFilter? = null,
    val sessionListFilter: WorkSessionListFilter? = null,
)

/**
 * Output port that saves the bookmark described by the event.
 */
interface CreateBookmarkPort {
    fun handle(event: CreateBookmarkEvent)
}
