/*
 * Deletes a context type from a profile but refuses two cases: the root type, and any type that
 * other types still use. The type is looked up by name to get its id, the checks run in order, and
 * the delete goes through the definitions service wrapper. Only a successful delete reaches the
 * cache invalidation at the end.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.core.mp.api.dto.sxtd.ContextTypeDto
import io.oblevik.studio.adapter.core.context.ContextInspectorWrapper
import io.oblevik.studio.adapter.core.context.ContextTypesDefinitionServiceWrapper
import io.oblevik.studio.app.context.out.port.DeleteContextTypeEvent
import io.oblevik.studio.app.context.out.port.DeleteContextTypePort
import io.oblevik.studio.app.exception.ContextTypeCannotDeleteRootException
import io.oblevik.studio.app.exception.ContextTypeIsUsedException
import io.oblevik.studio.app.exception.ContextTypeNotFoundException

class DeleteContextTypeAdapter(
    private val contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper,
    private val contextInspectorWrapper: ContextInspectorWrapper,
) : DeleteContextTypePort {

    override fun handle(event: DeleteContextTypeEvent) {
        val contextType = getContextTypeOrThrow(event)
        checkIfIsRoot(contextType)
        checkIfIsUsed(contextType)
        delete(contextType.id, event.profileCode)

        // Clears the inspector's cached is-collection and is-sub-path answers, so answers computed
        // while the type existed are not reused.
        invalidateCollectionAndSubPathCache()
    }

    private fun getContextTypeOrThrow(event: DeleteContextTypeEvent): ContextTypeDto {
        return contextTypesDefinitionServiceWrapper.getTypeByName(event.typeName, event.profileCode) ?: throw ContextTypeNotFoundException(event.typeName)
    }


    private fun checkIfIsRoot(contextType: ContextTypeDto) {
        if (contextType.isContextModel()) {
            throw ContextTypeCannotDeleteRootException(contextType.name)
        }
    }

    private fun checkIfIsUsed(contextType: ContextTypeDto) {
        // Any non-empty result means some type still references this one, so the delete is refused
        // however many types use it.
        val usedInTypes = contextTypesDefinitionServiceWrapper.showTypesThatUsesType(contextType.id)
        if (usedInTypes.isNotEmpty()) {
            throw ContextTypeIsUsedException(contextType.name)
        }
    }

    private fun delete(id: Int, profileCode: String) {
        contextTypesDefinitionServiceWrapper.deleteType(id, profileCode)
    }

    private fun invalidateCollectionAndSubPathCache() {
        contextInspectorWrapper.invalidateIsCollectionCache()
        contextInspectorWrapper.invalidateIsSubPathCache()
    }


}
