/*
 * Renames a flow. It first confirms that the new code is free, then loads the existing flow by old
 * code and profile and hands it to the flow manager with the new code.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.flow.out.port.RenameFlowEvent
import io.oblevik.studio.app.flow.out.port.RenameFlowPort

class RenameFlowAdapter(
        private val flowManagerWrapper: FlowManagerWrapper,
        private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
) : RenameFlowPort{
    override fun handle(event: RenameFlowEvent) {
        // This check runs before the load, so a taken code throws FlowAlreadyExistsStudioException
        // without reading the old flow.
        validateNewCodeIsNotUsed(event.newCode)

        val flow = perspectiveProviderWrapper.getFlowOrThrow(event.oldCode, event.profileCode)

        flowManagerWrapper.rename(flow, event.newCode, event.profileCode)
    }

    private fun validateNewCodeIsNotUsed(newCode: String) {
        // The check is called with the code only, unlike the profile-scoped lookup in handle.
        val isFlowExists = perspectiveProviderWrapper.isFlowExists(newCode)
        if (isFlowExists) {
            throw FlowAlreadyExistsStudioException(newCode)
        }
    }
}
