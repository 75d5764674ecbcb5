/*
 * Returns the history events of the function with the given code in a profile.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent

interface GetFunctionHistoryPort {
    fun handle(event: GetFunctionHistoryEvent): List<StudioFunctionHistoryEvent>
}

data class GetFunctionHistoryEvent(val code: String, val profileCode: String?)
