/*
 * Spring configuration that builds each domain-configuration port from a shared set of injected
 * service wrappers and exposes every internal adapter only through its port interface. Spring
 * creates this class with its constructor dependencies, then calls each @Bean method and registers
 * the result under the method's name, so callers ask for a port type and receive the matching
 * adapter. Most adapters receive the cache wrapper, the element wrapper, or both. The import and
 * verify-import ports instead get the import-related dependencies through a
 * DomainImportServiceAdapter built inside their bean methods.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.imports.domain.validator.DomainImportRemovalValidator
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainExportImportServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainImportServiceAdapter
import io.oblevik.studio.adapter.core.domainconfiguration.DomainImporter
import io.oblevik.studio.adapter.core.domainconfiguration.DomainReferenceServiceWrapper
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.domainconfiguration.out.port.CloneDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementReferencePort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementReferencePort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeTreePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCopyableElementsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationReferableElementsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * domainExportImportServiceWrapper and domainExportServiceWrapper share the type
 * DomainExportImportServiceWrapper. Spring resolves constructor arguments by type and, when
 * several beans of that type exist, by parameter name, so renaming either parameter can change
 * which bean it receives.
 */
@Configuration
class DomainConfigurationAdapterConfiguration(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper,
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val domainTypeServiceWrapper: DomainTypeServiceWrapper,
    private val domainReferenceServiceWrapper: DomainReferenceServiceWrapper,
    private val tagService: TagService,
    private val domainImportRemovalValidator: DomainImportRemovalValidator,
    private val labelMessageFactory: LabelMessageFactory,
    private val domainImporter: DomainImporter,
    private val domainExportImportServiceWrapper: DomainExportImportServiceWrapper,
    private val domainExportServiceWrapper: DomainExportImportServiceWrapper,
    private val regionServiceWrapper: RegionServiceWrapper
) {

    /**
     * Returning the port type keeps the internal adapter's class out of the bean's signature while
     * still making it injectable by its interface.
     */
    @Bean
    internal fun getDomainConfigurationReferableElementsAdapter(): GetDomainConfigurationReferableElementsPort =
        GetDomainConfigurationReferableElementsAdapter(
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )

    /**
     * The whole-configuration delete gets only the element service wrapper and no cache wrapper.
     */
    @Bean
    internal fun deleteDomainConfigurationAdapter(): DeleteDomainConfigurationPort =
        DeleteDomainConfigurationAdapter(
            domainElementServiceWrapper = domainElementServiceWrapper
        )

    /**
     * This bean and the next three build read adapters that are handed the cache wrapper and no
     * element service wrapper. The exception is collection details, which also takes the type,
     * element and region wrappers.
     */
    @Bean
    internal fun getDomainConfigurationTreeAdapter(): GetDomainConfigurationTreePort =
        GetDomainConfigurationTreeAdapter(
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )

    @Bean
    internal fun getDomainConfigurationAttributeTreeAdapter(): GetDomainConfigurationAttributeTreePort =
        GetDomainConfigurationAttributeTreeAdapter(
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )

    @Bean
    internal fun getDomainConfigurationElementDetailsAdapter(): GetDomainConfigurationElementDetailsPort =
        GetDomainConfigurationElementDetailsAdapter(
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )

    /**
     * Arguments are passed by position, so they must stay in the adapter constructor's parameter
     * order. This is the only bean that receives the domain type and region wrappers.
     */
    @Bean
    internal fun getDomainConfigurationCollectionDetailsAdapter(): GetDomainConfigurationCollectionDetailsPort =
        GetDomainConfigurationCollectionDetailsAdapter(
            domainCacheServiceWrapper,
            domainTypeServiceWrapper,
            domainElementServiceWrapper,
            regionServiceWrapper
        )

    /**
     * Header create and update each get both the element service wrapper and the cache wrapper,
     * the same pair used by the reference and clone beans below.
     */
    @Bean
    internal fun createDomainConfigurationElementHeaderPort(): CreateDomainConfigurationElementHeaderPort =
        CreateDomainConfigurationElementHeaderAdapter(
            domainElementServiceWrapper = domainElementServiceWrapper,
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )

    @Bean
    internal fun updateDomainConfigurationElementHeaderPort(): UpdateDomainConfigurationElementHeaderPort =
        UpdateDomainConfigurationElementHeaderAdapter(
            domainElementServiceWrapper = domainElementServiceWrapper,
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )

    @Bean
    internal fun createDomainConfigurationElementReferencePort(): CreateDomainConfigurationElementReferencePort =
        CreateDomainConfigurationElementReferenceAdapter(
            domainElementServiceWrapper = domainElementServiceWrapper,
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )


    /**
     * The delete-reference adapter looks up the referenced element, its parent and the collection
     * in the cache before calling remove on the element service wrapper.
     */
    @Bean
    internal fun deleteDomainConfigurationElementReferencePort(): DeleteDomainConfigurationElementReferencePort =
        DeleteDomainConfigurationElementReferenceAdapter(
            domainElementServiceWrapper = domainElementServiceWrapper,
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )

    @Bean
    internal fun cloneDomainConfigurationElementPort(): CloneDomainConfigurationElementPort =
        CloneDomainConfigurationElementAdapter(
            domainElementServiceWrapper = domainElementServiceWrapper,
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )


    /**
     * Single-element reads are wired with the cache wrapper alone.
     */
    @Bean
    internal fun getDomainConfigurationElementPort(): GetDomainConfigurationElementPort =
        GetDomainConfigurationElementAdapter(
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )

    /**
     * The export adapter is the only consumer of domainExportServiceWrapper; the import beans
     * below use domainExportImportServiceWrapper instead.
     */
    @Bean
    internal fun exportDomainConfigurationAdapter(): ExportDomainConfigurationPort =
        ExportDomainConfigurationAdapter(
            domainExportServiceWrapper = domainExportServiceWrapper
        )

    /**
     * Element deletion pairs the element wrapper with the reference wrapper, and it is the only
     * bean that receives domainReferenceServiceWrapper.
     */
    @Bean
    internal fun deleteDomainConfigurationElementAdapter(): DeleteDomainConfigurationElementPort =
        DeleteDomainConfigurationElementAdapter(
            domainElementServiceWrapper = domainElementServiceWrapper,
            domainReferenceServiceWrapper = domainReferenceServiceWrapper
        )

    /**
     * Element update is the only bean that also receives the tag service.
     */
    @Bean
    internal fun updateDomainConfigurationElementAdapter(): UpdateDomainConfigurationElementPort =
        UpdateDomainConfigurationElementAdapter(
            domainElementServiceWrapper = domainElementServiceWrapper,
            domainCacheServiceWrapper = domainCacheServiceWrapper,
            tagService = tagService
        )

    /**
     * A new DomainImportServiceAdapter is constructed here rather than injected, so this adapter
     * and the verify-import adapter each hold their own instance built from the same four
     * dependencies.
     */
    @Bean
    internal fun importDomainConfigurationAdapter(): ImportDomainConfigurationPort =
        ImportDomainConfigurationAdapter(
            domainImportServiceAdapter = DomainImportServiceAdapter(
                importer = domainImporter,
                domainExportImportServiceWrapper = domainExportImportServiceWrapper,
                domainImportRemovalValidator = domainImportRemovalValidator,
                labelMessageFactory = labelMessageFactory
            )
        )

    /**
     * Same construction as the import bean. Any change to the DomainImportServiceAdapter arguments
     * has to be made in both places to keep import and verification consistent.
     */
    @Bean
    internal fun verifyImportDomainConfigurationAdapter(): VerifyImportDomainConfigurationPort =
        VerifyImportDomainConfigurationAdapter(
            domainImportServiceAdapter = DomainImportServiceAdapter(
                importer = domainImporter,
                domainExportImportServiceWrapper = domainExportImportServiceWrapper,
                domainImportRemovalValidator = domainImportRemovalValidator,
                labelMessageFactory = labelMessageFactory
            )
        )

    /**
     * Copyable-element lookup, like the referable one, depends only on the cache wrapper.
     */
    @Bean
    internal fun getDomainConfigurationCopyableElementsAdapter(): GetDomainConfigurationCopyableElementsPort =
        GetDomainConfigurationCopyableElementsAdapter(domainCacheServiceWrapper = domainCacheServiceWrapper)

    /**
     * The single-attribute read takes only the cache wrapper as well.
     */
    @Bean
    internal fun getDomainConfigurationAttributePort(): GetDomainConfigurationAttributePort =
        GetDomainConfigurationAttributeAdapter(
            domainCacheServiceWrapper = domainCacheServiceWrapper
        )
}
