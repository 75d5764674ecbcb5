/*
 * Builds an Excel workbook of the requested functions and returns it serialized as bytes.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.function.out.port.ExtractFunctionEvent
import io.oblevik.studio.app.function.out.port.ExtractFunctionPort
import io.oblevik.studio.app.function.usecases.ExtractExcelCreator
import io.oblevik.studio.app.utils.WorkbookSerializer

class ExtractFunctionAdapter(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
) : ExtractFunctionPort {

    override fun handle(event: ExtractFunctionEvent): ByteArray =
        WorkbookSerializer.toByteArray(
            event.codes
                .map { perspectiveProviderWrapper.getFunctionOrThrow(it, event.profileCode) }
                .map { FunctionFactory.create(it) }
                .let { ExtractExcelCreator.create(it) }
        )
}
