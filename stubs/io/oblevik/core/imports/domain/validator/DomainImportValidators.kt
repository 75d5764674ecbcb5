// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.domain.validator

import io.oblevik.core.imports.ValidationMessage
import io.oblevik.core.imports.domain.DomainImportContext
import io.oblevik.core.mp.service.domain.DomainStore
import io.oblevik.core.mp.service.worksession.WorkSessionService
import org.springframework.stereotype.Service

/** The findings of validating a domain before it is imported. */
class DomainValidationResult(val validationMessages: List<ValidationMessage>)

fun interface DomainImportValidator {
    fun validate(context: DomainImportContext): List<ValidationMessage>
}

/** At most one root type; every collection and element names a type that exists. */
@Service
class DefaultDomainStructureValidator(private val store: DomainStore) : DomainImportValidator {
    override fun validate(context: DomainImportContext): List<ValidationMessage> {
        val definition = context.definition
        val known = definition.domainTypes.map { it.code }.toSet() +
            (if (context.importConfiguration.isOnlyDefinition) emptySet() else store.types(context.profileCode).map { it.code })
        val roots = definition.domainTypes.filter { it.rootType }
        return listOfNotNull(
            if (roots.size > 1) ValidationMessage("types", "More than one root type: ${roots.joinToString { it.code }}", ValidationMessage.Status.ERROR) else null
        ) + definition.domainTypes.flatMap { t ->
            t.collections.filter { it.typeCode !in known }
                .map { ValidationMessage(t.code, "Collection ${it.code} names an unknown type ${it.typeCode}", ValidationMessage.Status.ERROR) }
        } + definition.domainElements.filter { it.typeCode !in known }
            .map { ValidationMessage("${it.parentPath}/${it.collection}[${it.code}]", "Unknown type ${it.typeCode}", ValidationMessage.Status.ERROR) }
    }
}

/** A domain is imported outside work sessions: the importing user may have none open. */
@Service
class SessionIsNotOpenDomainImportValidator(private val workSessionService: WorkSessionService) : DomainImportValidator {
    override fun validate(context: DomainImportContext): List<ValidationMessage> =
        if (workSessionService.isActiveSession) {
            listOf(ValidationMessage("session", "Work session ${workSessionService.workSessionId} is open", ValidationMessage.Status.ERROR))
        } else {
            emptyList()
        }
}

/** Whether importing with removal of unused parts would remove types, or elements too. */
@Service
class DomainImportRemovalValidator(private val store: DomainStore) {

    fun isDefinitionRemoval(removeUnused: Boolean, context: DomainImportContext, currentProfileCode: String): Boolean =
        removeUnused && store.types(currentProfileCode).any { t -> context.definition.domainTypes.none { it.code == t.code } }

    fun isDefinitionAndConfigurationRemoval(removeUnused: Boolean, context: DomainImportContext, currentProfileCode: String): Boolean {
        if (!removeUnused || context.importConfiguration.isOnlyDefinition) return false
        val imported = context.definition.domainElements.map { "${it.parentPath}|${it.collection}|${it.code}" }.toSet()
        return store.elements(currentProfileCode).filter { it.parentId != null }.any { e ->
            "${store.pathOf(store.element(e.parentId)!!)}|${e.collectionCode}|${e.code}" !in imported
        }
    }
}
