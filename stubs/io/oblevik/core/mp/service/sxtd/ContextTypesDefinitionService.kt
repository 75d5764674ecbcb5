// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.sxtd

import io.oblevik.core.dao.sandbox.model.SandboxTypeDao
import io.oblevik.core.dao.sandbox.model.SandboxTypesDefinitionDao
import io.oblevik.core.mp.api.dto.sxtd.ContextTypeDto
import io.oblevik.core.mp.context.definition.SandboxAttribute
import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.core.mp.context.definition.TypeDefinitionSource
import io.oblevik.core.mp.context.form.FormProperty
import org.springframework.stereotype.Service

@Service
class ContextTypesDefinitionService(
    private val sandboxTypeDao: SandboxTypeDao,
    private val sandboxTypesDefinitionDao: SandboxTypesDefinitionDao
) {

    fun getTypeByName(name: String, profileCode: String): ContextTypeDto? =
        sandboxTypeDao.findByName(profileCode, name)?.let { ContextTypeDto(checkNotNull(it.id), it.name, it.isContextModel) }

    fun deleteType(id: Int, profileCode: String) {
        sandboxTypesDefinitionDao.findByName(profileCode)?.definedTypes?.removeIf { it.id == id }
        sandboxTypesDefinitionDao.updateTimestamp(profileCode)
    }

    /** The names of the other types that have an attribute of type [id], comma separated (empty where none has). */
    fun showTypesThatUsesType(id: Int): String = usages(id).map { it.first.name }.distinct().joinToString(", ")

    /** The attributes (type.attribute) of other types that are of type [id]. */
    fun checkTypeForAvailability(id: Int): List<String> = usages(id).map { (type, attribute) -> "${type.name}.${attribute.name}" }

    /** Deletes every type of the profile but the root, and the root's attributes. */
    fun removeAllExceptRoot(profileCode: String) {
        val definition = sandboxTypesDefinitionDao.findByName(profileCode) ?: return
        definition.definedTypes.removeIf { !it.isContextModel }
        definition.definedTypes.forEach { it.definedAttributes.clear() }
        sandboxTypesDefinitionDao.updateTimestamp(profileCode)
    }

    fun getFormProperty(code: String, profileCode: String?): FormProperty? = getAttribute(code, profileCode)?.let { FormProperty(code, it.description) }

    /** The attribute at the dotted path [code] from the root of the profile (of any profile where it is null). */
    fun getAttribute(code: String, profileCode: String?): SandboxAttribute? {
        val definitions = if (profileCode == null) sandboxTypesDefinitionDao.findAll()
        else listOfNotNull(sandboxTypesDefinitionDao.findByName(profileCode))
        return definitions.mapNotNull { definition -> definition.definedTypes.firstOrNull { it.isContextModel } }
            .firstNotNullOfOrNull { attributeAt(it, code.split('.')) }
    }

    private fun attributeAt(type: SandboxType, names: List<String>): SandboxAttribute? {
        val attribute = type.definedAttributes.firstOrNull { it.name == names.first() } ?: return null
        return when {
            names.size == 1 -> attribute
            attribute.dataType.typeDefinedBy == TypeDefinitionSource.SANDBOX_DEFINITION ->
                attributeAt(attribute.dataType.sandboxType, names.drop(1))
            else -> null
        }
    }

    private fun usages(id: Int): List<Pair<SandboxType, SandboxAttribute>> =
        sandboxTypesDefinitionDao.findAll().flatMap { it.definedTypes }.filter { it.id != id }.flatMap { type ->
            type.definedAttributes
                .filter { it.dataType.typeDefinedBy == TypeDefinitionSource.SANDBOX_DEFINITION && it.dataType.sandboxType.id == id }
                .map { type to it }
        }
}
