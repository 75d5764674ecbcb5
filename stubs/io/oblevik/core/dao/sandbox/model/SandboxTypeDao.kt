// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.dao.sandbox.model

import io.oblevik.core.mp.context.definition.SandboxType
import org.springframework.stereotype.Component

/** The types of a definition; a type saved for the first time gets its id and joins its definition. */
@Component
class SandboxTypeDao(private val sandboxTypesDefinitionDao: SandboxTypesDefinitionDao) {

    fun findAllByDefinitionName(definitionName: String): List<SandboxType> =
        sandboxTypesDefinitionDao.findByName(definitionName)?.definedTypes?.toList() ?: emptyList()

    fun findByName(definitionName: String, name: String): SandboxType? =
        findAllByDefinitionName(definitionName).firstOrNull { it.name == name }

    fun save(type: SandboxType) {
        if (type.id == null) {
            type.id = SandboxTables.nextTypeId()
            type.definition.definedTypes.add(type)
        }
    }
}
