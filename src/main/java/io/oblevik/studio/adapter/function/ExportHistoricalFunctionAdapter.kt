/*
 * Exports one historical version of a function as a zip. The function is fetched from
 * FunctionManagerWrapper by the event's eventId rather than its code, and that single DTO goes to
 * FunctionsZipCreator.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.function.export.FunctionsZipCreator
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.function.out.port.ExportHistoricalFunctionEvent
import io.oblevik.studio.app.function.out.port.ExportHistoricalFunctionPort

class ExportHistoricalFunctionAdapter(
    private val functionManagerWrapper: FunctionManagerWrapper,
    private val functionsZipCreator: FunctionsZipCreator,
) : ExportHistoricalFunctionPort {

    override fun handle(event: ExportHistoricalFunctionEvent): ByteArray =
        functionsZipCreator.create(listOf(getHistoricalFunctionDtoOrThrow(event)))

    private fun getHistoricalFunctionDtoOrThrow(event: ExportHistoricalFunctionEvent): FunctionDto =
        functionManagerWrapper
            .getFunction(event.eventId)
            ?: throw FunctionNotFoundStudioException(event.code)
}
