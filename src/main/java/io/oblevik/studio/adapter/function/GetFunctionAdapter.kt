/*
 * Fetches one function through the perspective provider and converts the returned DTO into a
 * StudioFunction with FunctionFactory. handle chooses the head lookup or the plain lookup from the
 * event's head flag. The head lookup in turn picks a version-specific call or a general head call.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.domain.function.StudioFunction

class GetFunctionAdapter(private val perspectiveProviderWrapper: PerspectiveProviderWrapper) :
    GetFunctionPort {

    override fun handle(event: GetFunctionEvent): StudioFunction {
        val function = if (event.head) {
            getFunctionHead(event)
        } else {
            getFunction(event)
        }
        return function.let(FunctionFactory::create)
    }

    private fun getFunction(event: GetFunctionEvent): FunctionDto {
        return perspectiveProviderWrapper.getFunctionOrThrow(event.code, event.profileCode)
    }

    fun getFunctionHead(event: GetFunctionEvent): FunctionDto {
        // The versioned call is used only when region, version and profile are all set. If any one
        // is missing, for example a region and version with no profile code, the lookup falls back
        // to the general head call with the possibly null profile code.
        return if (event.regionCode != null && event.versionNumber != null && event.profileCode != null) {
            perspectiveProviderWrapper.getHeadFunctionForVersionOrThrow(
                event.code,
                requireNotNull(event.regionCode),
                requireNotNull(event.versionNumber),
                requireNotNull(event.profileCode)
            )
        } else {
            perspectiveProviderWrapper.getHeadFunctionOrThrow(event.code, event.profileCode)
        }
    }
}
