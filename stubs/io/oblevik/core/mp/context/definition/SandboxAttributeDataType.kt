// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context.definition

/** A simple type by its name ([TypeDefinitionSource.SMART_PARAM]) or another type of the context. */
class SandboxAttributeDataType {

    lateinit var typeDefinedBy: TypeDefinitionSource

    lateinit var smartParamTypeName: String

    lateinit var sandboxType: SandboxType

    val name: String
        get() = if (typeDefinedBy == TypeDefinitionSource.SMART_PARAM) smartParamTypeName else sandboxType.name
}
