/*
 * Resolves each requested code under the profile to a parameter id and fetches each id's extract.
 * The workbook that ExtractParameterCreator builds from them is then serialized into bytes.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.decisiontables.out.port.ExtractDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExtractDecisionTablePort
import io.oblevik.studio.app.utils.WorkbookSerializer

class ExtractDecisionTableAdapter(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val parameterManagerWrapper: ParameterManagerWrapper,
) : ExtractDecisionTablePort {

    override fun handle(event: ExtractDecisionTableEvent): ByteArray {
        val ids = event.codes
            .map { perspectiveProviderWrapper.getParameterOrThrow(it, event.profileCode).id }
        // All codes are resolved before any extract is fetched, so an unknown code fails before
        // extract loading starts.
        val parameterExtracts = ids.map { parameterManagerWrapper.getParameterExtract(it) }
        return WorkbookSerializer.toByteArray(ExtractParameterCreator.create(parameterExtracts))
    }

}
