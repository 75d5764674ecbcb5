/*
 * Loads one past version of a function by its history id.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.StudioFunction

interface GetHistoricalFunctionPort {
    fun handle(event: GetHistoricalFunctionEvent): StudioFunction
}

data class GetHistoricalFunctionEvent(val id: Int)
