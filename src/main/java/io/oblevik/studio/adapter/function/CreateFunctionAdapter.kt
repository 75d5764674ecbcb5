/*
 * Creates a function from an event. The type is validated, the event is mapped to a DTO, tags are
 * attached, and the DTO goes to FunctionManagerWrapper to be created or updated under the event's
 * profile.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.exception.UnsupportedFunctionTypeStudioException
import io.oblevik.studio.app.function.out.port.CreateFunctionEvent
import io.oblevik.studio.app.function.out.port.CreateFunctionPort

class CreateFunctionAdapter(
    private val functionManagerWrapper: FunctionManagerWrapper,
    private val tagService: TagService,
) : CreateFunctionPort {

    override fun handle(event: CreateFunctionEvent) {
        validate(event)

        val dto = FunctionDtoMapper.mapToDtos(event)
        // Tags go onto the DTO before it is handed to the wrapper.
        tagService.setTags(dto, event.tags)
        functionManagerWrapper.createOrUpdateFunction(dto, event.profileCode)
    }

    private fun validate(event: CreateFunctionEvent) {
        // Only an explicit false rejects. A type missing from the map gives null, which passes.
        if (event.supportedFunctionTypes[event.type] == false) {
            throw UnsupportedFunctionTypeStudioException(event.code)
        }
    }
}
