/*
 * Looks up the description of a context argument by its code and profile code, using the context
 * types definition service wrapper.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.core.context.ContextTypesDefinitionServiceWrapper
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionEvent
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionPort

class GetTestCaseContextArgumentDescriptionAdapter(
    private val contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper
) : GetTestCaseContextArgumentDescriptionPort {

    override fun handle(event: GetTestCaseContextArgumentDescriptionEvent): String? {
        // Null is returned when the wrapper finds no form property. Otherwise that property's
        // description is passed through.
        return contextTypesDefinitionServiceWrapper.getFormProperty(event.code, event.profileCode)?.description
    }
}
