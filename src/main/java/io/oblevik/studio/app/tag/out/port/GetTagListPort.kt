/*
 * Port that returns tags with their details for a GetTagListEvent.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.domain.tag.TagWithDetails

interface GetTagListPort {
    fun handle(event: GetTagListEvent): List<TagWithDetails>
}
