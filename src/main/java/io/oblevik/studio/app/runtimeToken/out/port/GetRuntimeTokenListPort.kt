/*
 * Port answering a list of RuntimeToken for an event object with no data.
 */
package io.oblevik.studio.app.runtimeToken.out.port

import io.oblevik.studio.domain.token.RuntimeToken

interface GetRuntimeTokenListPort {
    fun handle(event: GetRuntimeTokenListEvent): List<RuntimeToken>
}

object GetRuntimeTokenListEvent
