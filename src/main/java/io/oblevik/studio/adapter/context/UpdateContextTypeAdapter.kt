/*
 * Updates an existing context type of a profile in one transaction. handle first checks that a
 * requested new name is free and that attribute names are unique. It then loads the stored type,
 * overwrites its fields and attributes, saves it and refreshes the profile's definition timestamp.
 * The stored type is found by its current name, contextType.name, while newTypeName, when given,
 * becomes its new name.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.core.mp.context.definition.SandboxType
import io.oblevik.studio.adapter.context.exception.ContextRootAlreadyDefinedException
import io.oblevik.studio.adapter.context.exception.ContextTypeAlreadyExistsException
import io.oblevik.studio.adapter.context.exception.ContextTypeAttributeNotUniqueException
import io.oblevik.studio.adapter.core.context.SandboxTypeDaoWrapper
import io.oblevik.studio.adapter.core.context.SandboxTypesDefinitionDaoWrapper
import io.oblevik.studio.app.context.out.port.UpdateContextTypeEvent
import io.oblevik.studio.app.context.out.port.UpdateContextTypePort
import io.oblevik.studio.app.exception.ContextTypeNotFoundException
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute
import org.springframework.transaction.annotation.Transactional
import java.util.Date

open class UpdateContextTypeAdapter(
    private val sandboxTypeDaoWrapper: SandboxTypeDaoWrapper,
    private val sandboxTypesDefinitionDaoWrapper: SandboxTypesDefinitionDaoWrapper
) : UpdateContextTypePort {

    @Transactional
    override fun handle(event: UpdateContextTypeEvent) {
        // Both checks throw before the stored type is loaded or changed, so a rejected event
        // alters nothing.
        validateTypeWithNewNameExists(event)
        validateAttributeNamesAreUnique(event)
        val existed = getExistedOrThrow(event)
        val type = updateCoreType(event, existed)

        sandboxTypeDaoWrapper.saveType(type)

        updateContextDefinitionModificationDateTimestamp(event.profileCode)
    }

    /**
     * Finds the type under its current name and raises ContextTypeNotFoundException when it does
     * not exist.
     */
    private fun getExistedOrThrow(event: UpdateContextTypeEvent) = sandboxTypeDaoWrapper
        .findByProfileCodeAndName(event.profileCode, event.contextType.name)
        ?: throw ContextTypeNotFoundException(event.contextType.name)

    private fun validateTypeWithNewNameExists(event: UpdateContextTypeEvent) {
        // No check is needed when the new name equals the current one or when newTypeName is null.
        if (event.contextType.name == event.newTypeName) return

        val newName = event.newTypeName ?: return
        val type = sandboxTypeDaoWrapper.findByProfileCodeAndName(event.profileCode, newName)
        // Any existing type that already has the target name blocks the rename.
        if (type != null) throw ContextTypeAlreadyExistsException(newName)
    }

    private fun validateAttributeNamesAreUnique(event: UpdateContextTypeEvent) {
        val repeatedNames = findRepeatedNames(event.contextType.attributes)
        if (repeatedNames.isNotEmpty()) {
            throw ContextTypeAttributeNotUniqueException(repeatedNames.keys)
        }
    }

    /**
     * Counts each name and keeps those seen more than once. For example, names [a, b, a] give
     * {a=2}, and the exception then receives the key set {a}.
     */
    private fun findRepeatedNames(attributes: List<ContextTypeAttribute>): Map<String, Int> = attributes
        .groupingBy { it.name }
        .eachCount()
        .filter { it.value > 1 }

    /**
     * Changes and returns the loaded instance itself, so saveType persists that same entity. The
     * root check runs before any field is assigned.
     */
    private fun updateCoreType(event: UpdateContextTypeEvent, existedType: SandboxType): SandboxType {
        validateRootChanges(event.contextType, existedType)
        val updatedType = event.contextType

        // A null newTypeName keeps the event's name, which is the type's current name.
        existedType.name = event.newTypeName ?: updatedType.name
        existedType.description = updatedType.description
        existedType.gmoTableName = updatedType.gmoTableName
        existedType.isContextModel = updatedType.root
        existedType.modifiedDate = Date()

        updateAttributes(updatedType, existedType)

        return existedType
    }

    /**
     * Only a change from non-root to root is checked. If another type in the same definition is
     * already flagged isContextModel, the change is refused. Clearing the root flag is never
     * checked.
     */
    private fun validateRootChanges(updatedType: ContextType, existedType: SandboxType) {
        if (rootIsChangedToTrue(updatedType, existedType)) {
            val another = existsAnotherRoot(existedType)
            if (another != null) throw ContextRootAlreadyDefinedException(updatedType.name, another.name)
        }
    }

    /**
     * Compares by name so that the type being updated does not count as the other root.
     */
    private fun existsAnotherRoot(existedType: SandboxType) = existedType.definition.definedTypes
        .firstOrNull { it.isContextModel && it.name != existedType.name }

    private fun rootIsChangedToTrue(updatedType: ContextType, existedType: SandboxType) = updatedType.root
            && !existedType.isContextModel

    private fun updateAttributes(contextType: ContextType, existedType: SandboxType) {
        // Attributes are replaced as a whole: the old list is emptied and each attribute from the
        // event is rebuilt against the type's definition. Any attribute left out of the event is
        // therefore dropped.
        existedType.definedAttributes.clear()

        val definition = existedType.definition
        contextType.attributes.forEach {
            existedType.addAttribute(
                ContextTypeAttributeConverter.createCoreAttribute(it, definition!!)
            )
        }
    }

    /**
     * Runs after saveType, in the same transaction, so the definition timestamp changes only when
     * the type update got that far.
     */
    private fun updateContextDefinitionModificationDateTimestamp(profileCode: String) {
        sandboxTypesDefinitionDaoWrapper.updateTimestamp(profileCode)
    }

}
