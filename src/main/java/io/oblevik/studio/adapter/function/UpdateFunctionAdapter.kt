/*
 * Updates an existing function. It first rejects events whose function does not exist in the
 * profile or whose type is disabled. It then maps the event to a DTO, applies the event's tags and
 * saves it through the manager's create-or-update call.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.exception.UnsupportedFunctionTypeStudioException
import io.oblevik.studio.app.function.out.port.UpdateFunctionEvent
import io.oblevik.studio.app.function.out.port.UpdateFunctionPort

class UpdateFunctionAdapter(
    private val functionManagerWrapper: FunctionManagerWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val tagService: TagService,
) : UpdateFunctionPort {

    override fun handle(event: UpdateFunctionEvent) {
        validate(event)
        val dto = FunctionDtoMapper.mapToDtos(event)
        tagService.setTags(dto, event.tags)
        functionManagerWrapper.createOrUpdateFunction(dto, event.profileCode)
    }

    private fun validate(event: UpdateFunctionEvent) {
        // Checking existence here keeps createOrUpdateFunction from creating a new function
        // through an update.
        if (!perspectiveProviderWrapper.isFunctionExists(event.code, event.profileCode)) {
            throw FunctionNotFoundStudioException(event.code)
        }

        // A type missing from the map yields null, which is not false, so only an explicit false
        // entry rejects the event.
        if (event.supportedFunctionTypes[event.type] == false) {
            throw UnsupportedFunctionTypeStudioException(event.code)
        }
    }
}
