/*
 * Translates context types in both directions between the studio domain model and the core
 * SandboxType model. convertFromDomainType builds a SandboxType tied to the given definition. It
 * converts every attribute through ContextTypeAttributeConverter against that same definition, so
 * referenced types must already exist in it. convertToDomainType reads a persisted type back,
 * including its id and its modification date converted to a local date.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.core.mp.context.definition.SandboxAttributeDataType
import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.core.mp.context.definition.SandboxTypesDefinition
import io.oblevik.core.mp.context.definition.TypeDefinitionSource
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType

object ContextTypeConverter {

    fun convertFromDomainType(type: ContextType, definition: SandboxTypesDefinition): SandboxType {
        val coreContextType = SandboxType(type.name, type.description)
        coreContextType.definition = definition
        coreContextType.isContextModel = type.root
        coreContextType.gmoTableName = type.gmoTableName
        type.attributes.forEach { coreContextType.addAttribute(ContextTypeAttributeConverter.createCoreAttribute(it, definition)) }
        return coreContextType
    }

    fun convertToDomainType(coreContextType: SandboxType): ContextType {
        return ContextType(
            coreContextType.id,
            coreContextType.name,
            coreContextType.description,
            coreContextType.gmoTableName,
            coreContextType.isContextModel,
            DateTimeUtils.toLocalDate(coreContextType.modifiedDate),
            coreContextType.definedAttributes.map {
                ContextTypeAttribute(
                    it.name, it.description,
                    type(it.dataType), it.isMultivalue,
                    GmoPersistenceTriggerType.valueOf(it.gmoPersistence.name), it.gmoColumnName
                )
            }
        )
    }

    /**
     * Gives back the string the domain model stores as the type: the smart-param name as recorded,
     * or otherwise the referenced SandboxType's name, so an attribute pointing at a type named
     * Order yields Order.
     */
    private fun type(dataType: SandboxAttributeDataType): String =
        if (isSmartParam(dataType)) dataType.smartParamTypeName
        else dataType.sandboxType.name

    private fun isSmartParam(dataType: SandboxAttributeDataType) =
        dataType.typeDefinedBy == TypeDefinitionSource.SMART_PARAM

}
