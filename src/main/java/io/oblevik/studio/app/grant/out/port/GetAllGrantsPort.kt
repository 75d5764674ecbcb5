/*
 * Port answering a list of Grant for an event object that carries no data.
 */
package io.oblevik.studio.app.grant.out.port

import io.oblevik.studio.domain.grant.Grant

interface GetAllGrantsPort {
    fun handle(event: GetAllGrantsEvent): List<Grant>
}

object GetAllGrantsEvent
