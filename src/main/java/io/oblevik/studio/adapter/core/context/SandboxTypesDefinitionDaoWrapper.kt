/*
 * Pass-through to SandboxTypesDefinitionDao that looks up, saves and updates the timestamp of a
 * sandbox types definition. The profile code is used as the definition's name.
 */
package io.oblevik.studio.adapter.core.context

import io.oblevik.core.dao.sandbox.model.SandboxTypesDefinitionDao
import io.oblevik.core.mp.context.definition.SandboxTypesDefinition

class SandboxTypesDefinitionDaoWrapper(private val sandboxTypesDefinitionDao: SandboxTypesDefinitionDao) {

    /**
     * The DAO's nullable result is returned unchanged, so callers must handle the absent case.
     */
    fun findByProfileCode(profileCode: String): SandboxTypesDefinition? {
        return sandboxTypesDefinitionDao.findByName(profileCode)
    }

    fun save(sandboxTypesDefinition: SandboxTypesDefinition) {
        sandboxTypesDefinitionDao.save(sandboxTypesDefinition)
    }

    fun updateTimestamp(profileCode: String) {
        sandboxTypesDefinitionDao.updateTimestamp(profileCode)
    }
}
