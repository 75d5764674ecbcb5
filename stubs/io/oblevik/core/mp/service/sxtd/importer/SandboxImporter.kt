// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.sxtd.importer

import io.oblevik.core.dao.sandbox.model.SandboxTypeDao
import io.oblevik.core.dao.sandbox.model.SandboxTypesDefinitionDao
import io.oblevik.core.mp.context.definition.SandboxAttribute
import io.oblevik.core.mp.context.definition.SandboxAttributeDataType
import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.core.mp.context.definition.SandboxTypesDefinition
import io.oblevik.core.mp.context.definition.TypeDefinitionSource
import io.oblevik.runtime.model.def.AttributeDef
import io.oblevik.runtime.model.def.BundleDef
import io.oblevik.runtime.model.def.TypeDef
import io.oblevik.runtime.sandbox.SandboxAttrGmoPersistence
import java.util.Date
import org.springframework.stereotype.Service

/** The types of an import that are new or differ from the profile's ones; the others are left as they are. */
class ImportQueue(val profileCode: String, val types: List<TypeDef>) {

    fun hasActions(): Boolean = types.isNotEmpty()
}

/**
 * Imports a context definition into a profile: types of the same name are overwritten, new ones created, the others
 * kept. An import that names an unknown type or another root than the profile's is refused.
 */
@Service
class SandboxImporter(
    private val sandboxTypeDao: SandboxTypeDao,
    private val sandboxTypesDefinitionDao: SandboxTypesDefinitionDao
) {

    fun prepare(definition: BundleDef, profileCode: String): ImportQueue {
        val existing = sandboxTypeDao.findAllByDefinitionName(profileCode).associateBy { it.name }
        val known = existing.keys + definition.types.map { it.name }
        definition.types.flatMap { it.attributes }.firstOrNull { it.contextType && it.type !in known }?.let {
            throw IllegalArgumentException("Unknown context type: ${it.type}")
        }
        val roots = (definition.types.filter { it.root }.map { it.name } + existing.values.filter { it.isContextModel }.map { it.name }).distinct()
        require(roots.size <= 1) { "More than one context root: $roots" }
        return ImportQueue(profileCode, definition.types.filter { type -> existing[type.name]?.let { TypeDef.of(it, true) } != type })
    }

    fun save(queue: ImportQueue) {
        val definition = sandboxTypesDefinitionDao.findByName(queue.profileCode)
            ?: SandboxTypesDefinition(queue.profileCode, null).also { sandboxTypesDefinitionDao.save(it) }
        val types = queue.types.map { def -> findOrCreate(definition, def.name) to def }
        types.forEach { (type, def) ->
            type.description = def.description
            type.isContextModel = def.root
            type.gmoTableName = def.gmoTableName
            type.modifiedDate = Date()
            type.definedAttributes.clear()
            def.attributes.forEach { type.addAttribute(attribute(it, definition)) }
        }
        sandboxTypesDefinitionDao.updateTimestamp(queue.profileCode)
    }

    private fun findOrCreate(definition: SandboxTypesDefinition, name: String): SandboxType =
        definition.definedTypes.firstOrNull { it.name == name }
            ?: SandboxType(name, null).also {
                it.definition = definition
                sandboxTypeDao.save(it)
            }

    private fun attribute(def: AttributeDef, definition: SandboxTypesDefinition): SandboxAttribute {
        val dataType = SandboxAttributeDataType()
        if (def.contextType) {
            dataType.typeDefinedBy = TypeDefinitionSource.SANDBOX_DEFINITION
            dataType.sandboxType = definition.definedTypes.first { it.name == def.type }
        } else {
            dataType.typeDefinedBy = TypeDefinitionSource.SMART_PARAM
            dataType.smartParamTypeName = def.type
        }
        return SandboxAttribute(def.name, dataType, def.description).also {
            it.isMultivalue = def.multivalue
            it.gmoColumnName = def.gmoColumnName
            it.gmoPersistence = def.gmoPersistence ?: SandboxAttrGmoPersistence.NEVER
        }
    }
}
