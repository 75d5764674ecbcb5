/*
 * Renames a stored function. Validation of the event runs first. The function is then looked up by
 * its old code in the event's profile, and the lookup throws if it is absent. Finally the manager
 * renames that function to the new code within the same profile.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.function.out.port.RenameFunctionEvent
import io.oblevik.studio.app.function.out.port.RenameFunctionPort

class RenameFunctionAdapter(
    private val functionManagerWrapper: FunctionManagerWrapper,
    private val functionValidator: FunctionValidator,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
) : RenameFunctionPort {

    override fun handle(event: RenameFunctionEvent) {
        functionValidator.validate(event)
        val function = perspectiveProviderWrapper.getFunctionOrThrow(event.oldCode, event.profileCode)
        functionManagerWrapper.renameFunction(function, event.newCode, event.profileCode)
    }
}
