/*
 * Exports several functions as one zip. The codes and the profile code go to
 * PerspectiveProviderWrapper, and the returned list is handed whole to FunctionsZipCreator.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.function.export.FunctionsZipCreator
import io.oblevik.studio.app.function.out.port.ExportManyFunctionEvent
import io.oblevik.studio.app.function.out.port.ExportManyFunctionPort

class ExportManyFunctionAdapter(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val functionsZipCreator: FunctionsZipCreator,
) : ExportManyFunctionPort {

    override fun handle(event: ExportManyFunctionEvent): ByteArray =
        functionsZipCreator.create(getFunctions(event.codes, event.profileCode))

    private fun getFunctions(codes: List<String>, profileCode: String?): List<FunctionDto> =
        perspectiveProviderWrapper.getFunctionListOrThrow(codes, profileCode)
}
