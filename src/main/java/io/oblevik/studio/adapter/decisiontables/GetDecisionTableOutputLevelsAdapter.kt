/*
 * Looks up one parameter by code and profile and returns the codes of its output levels.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableOutputLevelsEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableOutputLevelsPort

class GetDecisionTableOutputLevelsAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
) : GetDecisionTableOutputLevelsPort {

    override fun handle(event: GetDecisionTableOutputLevelsEvent): List<String>? {
        // A null result means either no parameter was found or its output-level list is null. An
        // empty list means the list exists but holds nothing.
        val dto = parameterManagerWrapper.findParameter(event.code, event.profileCode) ?: return null
        return dto.outputLevels?.map { it.code }
    }
}
