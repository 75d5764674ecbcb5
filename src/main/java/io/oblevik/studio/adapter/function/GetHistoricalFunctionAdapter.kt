/*
 * Loads a historical function by its numeric id through FunctionManagerWrapper and converts it
 * with FunctionFactory.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionEvent
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionPort
import io.oblevik.studio.domain.function.StudioFunction

class GetHistoricalFunctionAdapter(private val functionManagerWrapper: FunctionManagerWrapper) :
    GetHistoricalFunctionPort {

    override fun handle(event: GetHistoricalFunctionEvent): StudioFunction {
        return findHistoricalFunctionOrThrow(event.id).let(FunctionFactory::create)
    }

    /**
     * A null result from the wrapper turns into HistoricalFunctionNotFoundException carrying the
     * requested id.
     */
    private fun findHistoricalFunctionOrThrow(id: Int): FunctionDto {
        return functionManagerWrapper.getFunction(id) ?: throw HistoricalFunctionNotFoundException(id)
    }
}
