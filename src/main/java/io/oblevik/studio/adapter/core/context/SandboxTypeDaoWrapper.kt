/*
 * Pass-through to SandboxTypeDao that finds and saves sandbox types. In lookups, the profile code
 * is used as the definition name.
 */
package io.oblevik.studio.adapter.core.context

import io.oblevik.core.dao.sandbox.model.SandboxTypeDao
import io.oblevik.core.mp.context.definition.SandboxType

class SandboxTypeDaoWrapper(private val sandboxTypeDao: SandboxTypeDao) {

    fun findTypesByProfileCode(profileCode: String): List<SandboxType> {
        return sandboxTypeDao.findAllByDefinitionName(profileCode)
    }

    /**
     * Arguments go to findByName with the profile code first and the name second.
     */
    fun findByProfileCodeAndName(profileCode: String, name: String): SandboxType? {
        return sandboxTypeDao.findByName(profileCode, name)
    }

    fun saveType(type: SandboxType) {
        sandboxTypeDao.save(type)
    }
}
