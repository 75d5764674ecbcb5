/*
 * Reads an uploaded domain XML stream and either imports it for a profile or reports what an
 * import would trigger. The four public entry points all lead to import or verify; the
 * "Definition" variants pass onlyDefinition as true and the "DefinitionAndConfiguration" variants
 * pass false. Both paths parse the stream, then wrap it with a simple-XML ImportConfiguration in a
 * DomainImportContext. import hands that context to DomainImporter and builds a labelled
 * ImportStatus. verify never calls the importer and returns three warning flags instead. Each call
 * reads the given stream.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.imports.ImportStatus
import io.oblevik.core.imports.domain.DomainImportContext
import io.oblevik.core.imports.domain.DomainImportResult
import io.oblevik.core.imports.domain.ImportConfiguration
import io.oblevik.core.imports.domain.validator.DomainImportRemovalValidator
import io.oblevik.core.imports.xml.domain.DomainDefinition
import io.oblevik.runtime.exception.ImportException
import io.oblevik.runtime.helper.snapshot.DomainXMLUtils
import io.oblevik.studio.adapter.common.exception.InvalidFileException
import io.oblevik.studio.adapter.core.hdomain.DomainImportStatusFactory
import io.oblevik.studio.app.common.label.LabelMessageFactory
import java.io.InputStream

class DomainImportServiceAdapter(
    private val importer: DomainImporter,
    private val domainExportImportServiceWrapper: DomainExportImportServiceWrapper,
    private val domainImportRemovalValidator: DomainImportRemovalValidator,
    private val labelMessageFactory: LabelMessageFactory
) {

    companion object {
        private val logger = KotlinLogging.logger {}
        /**
         * Used only on the import path, as the third flag of ImportConfiguration; verify uses the
         * three-argument constructor without it.
         */
        private const val DO_NOT_DELETE_ROOT: Boolean = false
    }

    fun importDefinition(domainInputStream: InputStream, profileCode: String, removeUnused: Boolean): ImportStatus = import(domainInputStream, profileCode, removeUnused, true)

    fun verifyImportDefinition(domainInputStream: InputStream, profileCode: String, removeUnused: Boolean): DomainImportVerificationResult = verify(domainInputStream, profileCode, removeUnused, true)

    fun verifyImportDefinitionAndConfiguration(domainInputStream: InputStream, profileCode: String, removeUnused: Boolean): DomainImportVerificationResult =
        verify(domainInputStream, profileCode, removeUnused, false)

    fun importDefinitionAndConfiguration(domainInputStream: InputStream, profileCode: String, removeUnused: Boolean): ImportStatus =
        import(domainInputStream, profileCode, removeUnused, false)


    private fun import(
        domainInputStream: InputStream,
        profileCode: String,
        removeUnused: Boolean,
        onlyDefinition: Boolean
    ): ImportStatus {
        logger.debug { "Importing domain for profile: $profileCode" }
        val domainImportContext = DomainImportContext.of(
            getDomainDefinition(domainInputStream),
            ImportConfiguration(
                removeUnused,
                onlyDefinition,
                DO_NOT_DELETE_ROOT,
                profileCode
            ).setSimpleXml(true)
        )
        val result: DomainImportResult = importer.importDomain(domainImportContext)
        // The status reads onlyDefinition and deleteUnused back from the context's configuration
        // rather than from the method arguments.
        return DomainImportStatusFactory.create(
            result,
            domainImportContext.importConfiguration.isOnlyDefinition,
            domainImportContext.importConfiguration.isDeleteUnused,
            labelMessageFactory
        )
    }


    private fun verify(
        domainInputStream: InputStream,
        profileCode: String,
        removeUnused: Boolean,
        onlyDefinition: Boolean
    ): DomainImportVerificationResult {
        val domainImportContext =
            DomainImportContext.of(
                getDomainDefinition(domainInputStream),
                ImportConfiguration(
                    removeUnused,
                    onlyDefinition,
                    profileCode
                ).setSimpleXml(true)
            )
        // The argument order must match the fields rootTypeOverride,
        // definitionAndConfigurationRemoval and definitionRemoval; swapping any two would show the
        // wrong warning.
        return DomainImportVerificationResult(
            isRootTypeOverride(domainImportContext, profileCode),
            isDefinitionAndConfigurationRemoval(removeUnused, domainImportContext, profileCode),
            isDefinitionRemoval(removeUnused, domainImportContext, profileCode)
        )
    }

    private fun getDomainDefinition(domainInputStream: InputStream): DomainDefinition {
        return try {
            DomainXMLUtils.getDomain(domainInputStream)
        } catch (exc: ImportException) {
            logger.warn(exc) { "Cannot parse xml file." }
            // The parse error is logged with its cause. What is thrown is the InvalidFileException
            // object itself, so callers do not get the original exception.
            throw InvalidFileException
        }
    }

    private fun isDefinitionRemoval(
        removeUnused: Boolean, domainImportContext: DomainImportContext, currentProfileCode: String
    ): Boolean =
        domainImportRemovalValidator.isDefinitionRemoval(
            removeUnused,
            domainImportContext,
            currentProfileCode
        )

    private fun isDefinitionAndConfigurationRemoval(
        removeUnused: Boolean, domainImportContext: DomainImportContext, currentProfileCode: String
    ): Boolean =
        domainImportRemovalValidator.isDefinitionAndConfigurationRemoval(
            removeUnused,
            domainImportContext,
            currentProfileCode
        )

    private fun isRootTypeOverride(domainImportContext: DomainImportContext, profileCode: String): Boolean {
        val currentRootTypeCode = getCurrentRootTypeCode(domainImportContext, profileCode)
        val importedRootTypeCode = getImportedRootTypeCode(domainImportContext)

        // Both codes must be present and differ. For example, current "A" and imported "B" gives
        // true, two equal codes give false, and a null on either side gives false.
        return importedRootTypeCode != null && currentRootTypeCode != null && importedRootTypeCode != currentRootTypeCode
    }

    private fun getCurrentRootTypeCode(domainImportContext: DomainImportContext, currentProfileCode: String): String? {
        // The first argument is the profile code held in the context, not the method parameter;
        // the caller's code goes second.
        val profileCode = domainImportContext.profileCode
        return domainExportImportServiceWrapper.getCurrentRootTypeCode(profileCode, currentProfileCode)
    }

    /**
     * Read from the parsed file through the context. A null here suppresses the root type override
     * warning.
     */
    private fun getImportedRootTypeCode(domainImportContext: DomainImportContext): String? = domainImportContext.rootTypeCode
}
