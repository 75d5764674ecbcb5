/*
 * Hands context type lookups, deletion, usage reports and form property reads to
 * ContextTypesDefinitionService, mostly unchanged. Only the attribute-usage check turns the
 * service's list into a yes or no answer. A profile code scopes most of these calls.
 */
package io.oblevik.studio.adapter.core.context

import io.oblevik.core.mp.api.dto.sxtd.ContextTypeDto
import io.oblevik.core.mp.context.form.FormProperty
import io.oblevik.core.mp.service.sxtd.ContextTypesDefinitionService

class ContextTypesDefinitionServiceWrapper(private val contextTypesDefinitionService: ContextTypesDefinitionService) {

    fun getTypeByName(name: String, profileCode: String): ContextTypeDto? {
        return contextTypesDefinitionService.getTypeByName(name, profileCode)
    }

    fun deleteType(id: Int, profileCode: String) {
        contextTypesDefinitionService.deleteType(id, profileCode)
    }

    fun showTypesThatUsesType(id: Int): String {
        return contextTypesDefinitionService.showTypesThatUsesType(id)
    }

    /**
     * Returns true when checkTypeForAvailability gives at least one entry. For example, a list of
     * two entries gives true and an empty list gives false.
     */
    fun checkTypeIsUsedAsAttribute(id: Int): Boolean {
        val list = contextTypesDefinitionService.checkTypeForAvailability(id)
        return !list.isEmpty()
    }

    fun deleteAllExceptRoot(profileCode: String) {
        contextTypesDefinitionService.removeAllExceptRoot(profileCode)
    }

    fun getFormProperty(code: String, profileCode: String?): FormProperty? {
        return contextTypesDefinitionService.getFormProperty(code, profileCode)
    }
}
