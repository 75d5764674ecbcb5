/*
 * Wires the domain import pipeline into Spring. The constructor receives nullable collaborators.
 * domainImporter combines the processor, the two validators and the post-import handler into one
 * DomainImporter bean. The two adapter beans each wrap that bean in their own new
 * DomainImportServiceAdapter, together with the export/import wrapper, the removal validator and
 * the label factory. Because proxyBeanMethods is false, the adapter beans get the DomainImporter
 * as an injected parameter rather than by calling domainImporter(). The nested Builder creates the
 * configuration outside the container with only the first four dependencies set.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.oblevik.core.imports.domain.DomainImportProcessor
import io.oblevik.core.imports.domain.DomainPostImportVisitorHandler
import io.oblevik.core.imports.domain.validator.DefaultDomainStructureValidator
import io.oblevik.core.imports.domain.validator.DomainImportRemovalValidator
import io.oblevik.core.imports.domain.validator.SessionIsNotOpenDomainImportValidator
import io.oblevik.studio.adapter.hdomain.ImportDomainDefinitionAdapter
import io.oblevik.studio.adapter.hdomain.VerifyImportDomainDefinitionAdapter
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Configuration for the domain importer
 */
@Configuration(proxyBeanMethods = false)
open class DomainImporterConfiguration(
    private val domainImportProcessor: DomainImportProcessor?,
    private val defaultDomainStructureValidator: DefaultDomainStructureValidator?,
    private val sessionIsNotOpenDomainImportValidator: SessionIsNotOpenDomainImportValidator?,
    private val postImportVisitorHandler: DomainPostImportVisitorHandler?,
    private val domainExportImportServiceWrapper: DomainExportImportServiceWrapper?,
    private val domainImportRemovalValidator: DomainImportRemovalValidator?,
    private val labelMessageFactory: LabelMessageFactory?
    ) {

    /**
     * Each fluent setter assigns one field and returns the same Builder through apply, so calls
     * can be chained. build passes null for the wrapper, the removal validator and the label
     * factory. An instance built this way can therefore produce domainImporter, but either adapter
     * bean would throw IllegalArgumentException from requireNotNull.
     */
    data class Builder(
        var domainImportProcessor: DomainImportProcessor? = null,
        var defaultDomainStructureValidator: DefaultDomainStructureValidator? = null,
        var sessionIsNotOpenDomainImportValidator: SessionIsNotOpenDomainImportValidator? = null,
        var postImportVisitorHandler: DomainPostImportVisitorHandler? = null,
    ) {
         fun domainImportProcessor(domainImportProcessor: DomainImportProcessor) =
             apply { this.domainImportProcessor = domainImportProcessor }

         fun defaultDomainStructureValidator(defaultDomainStructureValidator: DefaultDomainStructureValidator) =
             apply { this.defaultDomainStructureValidator = defaultDomainStructureValidator }

         fun sessionIsNotOpenDomainImportValidator(sessionIsNotOpenDomainImportValidator: SessionIsNotOpenDomainImportValidator) =
             apply { this.sessionIsNotOpenDomainImportValidator = sessionIsNotOpenDomainImportValidator }

         fun postImportVisitorHandler(postImportVisitorHandler: DomainPostImportVisitorHandler) =
             apply { this.postImportVisitorHandler = postImportVisitorHandler }

         fun build() = DomainImporterConfiguration(
             domainImportProcessor,
             defaultDomainStructureValidator,
             sessionIsNotOpenDomainImportValidator,
             postImportVisitorHandler,
             null,
             null,
             null
         )
     }

    /**
     * Each !! throws NullPointerException if that dependency was left null, so a missing
     * collaborator fails when this bean is created rather than when an import runs.
     */
    @Bean
    internal open fun domainImporter(): DomainImporter =
        DomainImporter(
            domainImportProcessor!!,
            defaultDomainStructureValidator!!,
            sessionIsNotOpenDomainImportValidator!!,
            postImportVisitorHandler!!
        )

    /**
     * Adapter to access the domain import business logic
     */
    @Bean
    internal open fun importDomainDefinitionAdapter(domainImporter: DomainImporter): ImportDomainDefinitionPort =
        ImportDomainDefinitionAdapter(
            DomainImportServiceAdapter(domainImporter, requireNotNull(domainExportImportServiceWrapper),
                requireNotNull(domainImportRemovalValidator),
                requireNotNull(labelMessageFactory)
            )
        )

    /**
     * Adapter to access the domain verification business logic
     */
    @Bean
    internal open fun verifyImportDomainDefinitionAdapter(domainImporter: DomainImporter): VerifyImportDomainDefinitionPort =
        VerifyImportDomainDefinitionAdapter(
            DomainImportServiceAdapter(domainImporter, requireNotNull(domainExportImportServiceWrapper),
                requireNotNull(domainImportRemovalValidator),
                requireNotNull(labelMessageFactory)
                ))

}
