// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.domain

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.imports.ValidationMessage
import io.oblevik.core.imports.domain.validator.DomainImportValidator
import io.oblevik.core.imports.domain.validator.DomainValidationResult
import io.oblevik.core.imports.domain.xml.DomainImportStatus
import io.oblevik.core.imports.xml.domain.DomainDefinition
import io.oblevik.core.mp.service.domain.DomainStore
import org.springframework.stereotype.Service

/** How a domain is imported: whether unused types and elements are removed, and whether only the types are. */
class ImportConfiguration(
    val isDeleteUnused: Boolean,
    val isOnlyDefinition: Boolean,
    val isDeleteRoot: Boolean,
    val profileCode: String,
) {
    var isSimpleXml: Boolean = false
        private set

    constructor(deleteUnused: Boolean, onlyDefinition: Boolean, profileCode: String) : this(deleteUnused, onlyDefinition, false, profileCode)

    fun setSimpleXml(simpleXml: Boolean) = apply { isSimpleXml = simpleXml }
}

/** A domain to import and how. */
class DomainImportContext private constructor(val definition: DomainDefinition, val importConfiguration: ImportConfiguration) {
    val profileCode: String
        get() = importConfiguration.profileCode

    /** The root type the imported domain sets, if any. */
    val rootTypeCode: String?
        get() = definition.domainTypes.firstOrNull { it.rootType }?.code

    companion object {
        @JvmStatic
        fun of(definition: DomainDefinition, configuration: ImportConfiguration) = DomainImportContext(definition, configuration)
    }
}

/** What an import did: done, skipped (nothing to do), refused by validation, or failed with a message. */
class DomainImportResult(
    importStatus: GeneralImportStatus,
    val domainImportStatus: DomainImportStatus,
    val validationResult: DomainValidationResult,
    message: String?,
) : ImportResult(importStatus, message) {

    val isValidationErrorOrWarning: Boolean
        get() = importStatus == GeneralImportStatus.VALIDATION
}

/** Runs after an import: the profile gets its root element where the imported root type is new. */
@Service
class DomainPostImportVisitorHandler(private val store: DomainStore) {
    fun afterImport(context: DomainImportContext) = store.ensureRoot(context.profileCode)
}

/** Validates a domain, and imports it where no validator reports an error. */
abstract class AbstractDomainImporter(
    private val processor: DomainImportProcessor,
    private val validators: List<DomainImportValidator>,
    private val postImportVisitorHandler: DomainPostImportVisitorHandler,
) {
    fun importDomain(context: DomainImportContext): DomainImportResult {
        val messages = validators.flatMap { it.validate(context) }
        val validation = DomainValidationResult(messages)
        if (messages.any { it.status == ValidationMessage.Status.ERROR }) {
            return DomainImportResult(GeneralImportStatus.VALIDATION, DomainImportStatus(), validation, null)
        }
        return try {
            val status = processor.process(context)
            postImportVisitorHandler.afterImport(context)
            DomainImportResult(if (status.isEmpty) GeneralImportStatus.SKIPPED else GeneralImportStatus.OK, status, validation, null)
        } catch (e: RuntimeException) {
            DomainImportResult(GeneralImportStatus.ERROR, DomainImportStatus(), validation, e.message ?: e.toString())
        }
    }
}
