/*
 * Converts a studio ContextTypeAttribute into a core SandboxAttribute and picks one of two ways to
 * type the attribute. createCoreAttribute copies the plain fields and hands the type to
 * createAttributeType. That method either records the type name as a smart-param type or resolves
 * it against the supplied SandboxTypesDefinition. Resolution fails with
 * ContextTypeNotFoundException when no defined type has that name.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.core.mp.context.definition.SandboxAttribute
import io.oblevik.core.mp.context.definition.SandboxAttributeDataType
import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.core.mp.context.definition.SandboxTypesDefinition
import io.oblevik.core.mp.context.definition.TypeDefinitionSource
import io.oblevik.runtime.sandbox.SandboxAttrGmoPersistence
import io.oblevik.studio.app.exception.ContextTypeNotFoundException
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.dictionary.Type

object ContextTypeAttributeConverter {

    fun createCoreAttribute(attribute: ContextTypeAttribute, definition: SandboxTypesDefinition): SandboxAttribute {
        val coreAttribute = SandboxAttribute(attribute.name, createAttributeType(attribute, definition), attribute.description)
        coreAttribute.isMultivalue = attribute.multiValue
        coreAttribute.gmoColumnName = attribute.gmoColumnName
        // Maps the domain enum to the core enum by constant name, so both enums must keep matching
        // names; a name with no match makes valueOf throw IllegalArgumentException.
        coreAttribute.gmoPersistence = SandboxAttrGmoPersistence.valueOf(attribute.gmoPersistenceTriggerType.name)
        return coreAttribute
    }

    /**
     * The choice rests on Type.isSimpleType: accepted names are stored as they are, and every
     * other name must be a type already defined in the definition.
     */
    private fun createAttributeType(attribute: ContextTypeAttribute, definition: SandboxTypesDefinition) =
        if (Type.isSimpleType(attribute.type)) createSmartParamAttributeType(attribute)
        else createCoreAttributeType(definition, attribute)

    private fun createSmartParamAttributeType(attribute: ContextTypeAttribute): SandboxAttributeDataType {
        val type = SandboxAttributeDataType()
        type.smartParamTypeName = attribute.type
        type.typeDefinedBy = TypeDefinitionSource.SMART_PARAM
        return type
    }

    private fun createCoreAttributeType(definition: SandboxTypesDefinition, attribute: ContextTypeAttribute): SandboxAttributeDataType {
        val type = SandboxAttributeDataType()
        type.typeDefinedBy = TypeDefinitionSource.SANDBOX_DEFINITION
        type.sandboxType = getTypeOrThrow(definition, attribute.type)
        return type
    }

    /**
     * Returns the first defined type whose name equals the string exactly, so the lookup is case
     * sensitive and duplicate names resolve to the earliest entry.
     */
    private fun getTypeOrThrow(definition: SandboxTypesDefinition, type: String): SandboxType =
        definition.definedTypes.firstOrNull { it.name == type } ?: throw ContextTypeNotFoundException(type)

}
