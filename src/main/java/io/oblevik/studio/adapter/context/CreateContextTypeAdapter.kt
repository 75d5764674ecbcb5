/*
 * Creates a new context type for a profile inside one Spring transaction. handle first rejects a
 * name already used in the profile and any attribute names that repeat. It then builds the core
 * type, fetching the profile's SandboxTypesDefinition or saving a new one, and rejects a second
 * root when the new type is a root. Only after that is the type saved and the definition's
 * timestamp updated. The class is open so Spring can subclass it to apply the transactional proxy.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.core.mp.context.definition.SandboxTypesDefinition
import io.oblevik.studio.adapter.context.exception.ContextRootAlreadyDefinedException
import io.oblevik.studio.adapter.context.exception.ContextTypeAlreadyExistsException
import io.oblevik.studio.adapter.context.exception.ContextTypeAttributeNotUniqueException
import io.oblevik.studio.adapter.core.context.SandboxTypeDaoWrapper
import io.oblevik.studio.adapter.core.context.SandboxTypesDefinitionDaoWrapper
import io.oblevik.studio.app.context.out.port.CreateContextTypeEvent
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.domain.context.ContextTypeAttribute
import org.springframework.transaction.annotation.Transactional

open class CreateContextTypeAdapter(
    private val sandboxTypeDaoWrapper: SandboxTypeDaoWrapper,
    private val sandboxTypesDefinitionDaoWrapper: SandboxTypesDefinitionDaoWrapper,
) : CreateContextTypePort {

    @Transactional
    override fun handle(event: CreateContextTypeEvent) {
        validateTypeExists(event)
        validateAttributeNamesAreUnique(event)

        val type = buildCoreType(event)
        sandboxTypeDaoWrapper.saveType(type)

        // Runs only after the save succeeds, because any failed check or failed save throws before
        // reaching this line.
        updateContextDefinitionModificationDateTimestamp(event.profileCode)
    }

    private fun validateTypeExists(event: CreateContextTypeEvent) {
        val type = sandboxTypeDaoWrapper.findByProfileCodeAndName(event.profileCode, event.contextType.name)
        if (type != null) {
            throw ContextTypeAlreadyExistsException(event.contextType.name)
        }
    }

    private fun validateAttributeNamesAreUnique(event: CreateContextTypeEvent) {
        val repeatedNames = findRepeatedNames(event.contextType.attributes)
        if (repeatedNames.isNotEmpty()) {
            throw ContextTypeAttributeNotUniqueException(repeatedNames.keys)
        }
    }

    /**
     * Counts attributes per name and keeps only names seen more than once, so names a, b, a give
     * {a=2} and only the key a is reported in the exception.
     */
    private fun findRepeatedNames(attributes: List<ContextTypeAttribute>): Map<String, Int> {
        return attributes.groupingBy { it.name }.eachCount().filter { it.value > 1 }
    }

    private fun buildCoreType(event: CreateContextTypeEvent): SandboxType {
        // For a profile with no definition yet, a new one is saved here, before the root check,
        // within the same transaction.
        val definition = createOrGetDefinition(event.profileCode)
        if (event.contextType.root) {
            validateAnotherRootNotExists(event, definition)
        }
        return ContextTypeConverter.convertFromDomainType(event.contextType, definition)
    }

    private fun validateAnotherRootNotExists(event: CreateContextTypeEvent, definition: SandboxTypesDefinition) {
        // A definition with no types list has nothing that could already be the root.
        if (definition.definedTypes == null) {
            return
        }
        val root = definition.definedTypes.firstOrNull { it.isContextModel }
        if (root != null) {
            throw ContextRootAlreadyDefinedException(event.contextType.name, root.name)
        }
    }

    private fun createOrGetDefinition(profileCode: String): SandboxTypesDefinition {
        return sandboxTypesDefinitionDaoWrapper.findByProfileCode(profileCode) ?: createDefinition(profileCode)
    }

    private fun createDefinition(profileCode: String): SandboxTypesDefinition {
        val definition = SandboxTypesDefinition(profileCode, null)
        sandboxTypesDefinitionDaoWrapper.save(definition)
        return definition
    }

    private fun updateContextDefinitionModificationDateTimestamp(profileCode: String) {
        sandboxTypesDefinitionDaoWrapper.updateTimestamp(profileCode)
    }


}
