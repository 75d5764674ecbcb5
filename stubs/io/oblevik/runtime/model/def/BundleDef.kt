// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.model.def

import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.core.mp.context.definition.TypeDefinitionSource
import io.oblevik.runtime.sandbox.SandboxAttrGmoPersistence

/** A context definition as it is exported and imported: its types with their attributes. */
data class BundleDef(val types: List<TypeDef>)

data class TypeDef(
    val name: String,
    val description: String?,
    val root: Boolean,
    val gmoTableName: String?,
    val attributes: List<AttributeDef>
) {
    companion object {
        /** The definition of [type]; without [withGmo] its GMO table, columns and persistence are left out. */
        fun of(type: SandboxType, withGmo: Boolean) = TypeDef(
            type.name, type.description, type.isContextModel, type.gmoTableName.takeIf { withGmo },
            type.definedAttributes.map {
                AttributeDef(
                    it.name, it.dataType.name, it.dataType.typeDefinedBy == TypeDefinitionSource.SANDBOX_DEFINITION,
                    it.description, it.isMultivalue, it.gmoColumnName.takeIf { withGmo }, it.gmoPersistence.takeIf { withGmo }
                )
            }
        )
    }
}

/** An attribute; [contextType] says that [type] names another type of the context, not a simple type. */
data class AttributeDef(
    val name: String,
    val type: String,
    val contextType: Boolean,
    val description: String?,
    val multivalue: Boolean,
    val gmoColumnName: String?,
    val gmoPersistence: SandboxAttrGmoPersistence?
)
