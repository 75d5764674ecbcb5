/*
 * Builds the function adapters that implement the application's function ports and hands them to
 * Spring as beans, drawing on collaborators passed into the configuration's constructor. The
 * constructor accepts every collaborator as nullable, and each bean method checks only the ones
 * its adapter needs, so a missing collaborator fails when that bean is created rather than when
 * the configuration is built. Some bean methods call others directly: the export adapters get
 * their zip creator from functionsZipCreator, which in turn gets its Excel creator from
 * functionsExcelCreator. The nested Builder assembles the same constructor arguments by hand
 * through chained setters.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.function.FunctionCacheManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.history.HistoryServiceWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.security.TagAccessServiceWrapper
import io.oblevik.studio.adapter.core.sonar.SonarServiceWrapper
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.function.export.FunctionsExcelCreator
import io.oblevik.studio.adapter.function.export.FunctionsZipCreator
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesPort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesPort
import io.oblevik.studio.app.function.out.port.CountFunctionsPort
import io.oblevik.studio.app.function.out.port.CreateFunctionPort
import io.oblevik.studio.app.function.out.port.DeleteFunctionsPort
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.app.function.out.port.ExportHistoricalFunctionPort
import io.oblevik.studio.app.function.out.port.GetFunctionExtractedDataPort
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryPort
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionPort
import io.oblevik.studio.app.function.out.port.ImportFunctionsPort
import io.oblevik.studio.app.function.out.port.RenameFunctionPort
import io.oblevik.studio.app.function.out.port.UpdateFunctionPort
import io.oblevik.studio.app.function.out.port.ValidateFunctionPort
import io.oblevik.studio.app.security.SecurityProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Every constructor property is nullable, so a configuration can exist with only some
 * collaborators set; a bean whose collaborator is null throws as soon as its method runs.
 */
@Configuration
class FunctionAdapterConfiguration(
    private val functionManagerWrapper: FunctionManagerWrapper?,
    private val mpServiceWrapper: MpServiceWrapper?,
    private val regionServiceWrapper: RegionServiceWrapper?,
    private val sonarServiceWrapper: SonarServiceWrapper?,
    private val tagService: TagService?,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper?,
    private val historyServiceWrapper: HistoryServiceWrapper?,
    private val labelMessageFactory: LabelMessageFactory?,
    private val tagServiceWrapper: TagServiceWrapper?,
    private val tagAccessServiceWrapper: TagAccessServiceWrapper?,
    private val functionCacheManagerWrapper: FunctionCacheManagerWrapper?,
    private val securityProvider: SecurityProvider?,
) {

    @Bean
    internal fun functionsExcelCreator(): FunctionsExcelCreator {
        // The Excel creator is the base of the export chain, so a null labelMessageFactory also
        // stops functionsZipCreator and both export adapters that use it.
        return FunctionsExcelCreator(requireNotNull(labelMessageFactory))
    }

    @Bean
    internal fun exportManyFunctionPort(): ExportManyFunctionAdapter {
        // The zip creator comes from a direct call to functionsZipCreator() rather than from a
        // parameter, so this bean also needs labelMessageFactory through functionsExcelCreator().
        return ExportManyFunctionAdapter(requireNotNull(perspectiveProviderWrapper), functionsZipCreator())
    }

    @Bean
    internal fun extractFunctionPort(): ExtractFunctionAdapter {
        return ExtractFunctionAdapter(requireNotNull(perspectiveProviderWrapper))
    }

    @Bean
    internal fun functionsZipCreator(): FunctionsZipCreator {
        // Packages what the Excel creator produces; used by both the current-perspective export
        // and the historical export beans.
        return FunctionsZipCreator(functionsExcelCreator())
    }

    @Bean
    internal fun getFunction(): GetFunctionPort {
        return GetFunctionAdapter(requireNotNull(perspectiveProviderWrapper))
    }

    @Bean
    internal fun exportHistoricalFunctionAdapter(): ExportHistoricalFunctionPort {
        // Unlike exportManyFunctionPort, the historical export reads through
        // functionManagerWrapper instead of perspectiveProviderWrapper, but shares the same zip
        // creator chain.
        return ExportHistoricalFunctionAdapter(requireNotNull(functionManagerWrapper), functionsZipCreator())
    }

    @Bean
    internal fun createFunction(): CreateFunctionPort {
        // Creation needs both the function manager and the tag service; either being null throws
        // IllegalArgumentException here.
        return CreateFunctionAdapter(requireNotNull(functionManagerWrapper), requireNotNull(tagService))
    }

    @Bean
    internal fun updateFunction(): UpdateFunctionPort {
        return UpdateFunctionAdapter(
            requireNotNull(functionManagerWrapper),
            requireNotNull(perspectiveProviderWrapper),
            requireNotNull(tagService)
        )
    }

    @Bean
    internal fun renameFunctionPort(): RenameFunctionPort {
        // The validator and the adapter get the same perspectiveProviderWrapper; the third
        // argument needs no check because requireNotNull in the line above has already smart-cast
        // the private val to non-null.
        return RenameFunctionAdapter(
            requireNotNull(functionManagerWrapper),
            FunctionValidator(requireNotNull(perspectiveProviderWrapper)),
            perspectiveProviderWrapper
        )
    }

    @Bean
    internal fun getFunctionHistory(): GetFunctionHistoryPort {
        // History lookup needs the history service plus the perspective provider, so both must be
        // set.
        return GetFunctionHistoryAdapter(requireNotNull(historyServiceWrapper), requireNotNull(perspectiveProviderWrapper))
    }

    @Bean
    internal fun getHistoricalFunctionPort(): GetHistoricalFunctionPort {
        return GetHistoricalFunctionAdapter(requireNotNull(functionManagerWrapper))
    }

    @Bean
    internal fun getFunctionListing(): GetFunctionListingPort {
        // Uses !! rather than requireNotNull, so a null mpServiceWrapper surfaces as
        // NullPointerException here instead of the IllegalArgumentException the other beans throw.
        return GetFunctionListingAdapter(mpServiceWrapper!!)
    }

    @Bean
    internal fun countFunctionsPort(): CountFunctionsPort {
        return CountFunctionsAdapter(requireNotNull(mpServiceWrapper))
    }

    @Bean
    internal fun existFunctionAdapter(mpCrudService2Wrapper: MpCrudService2Wrapper): ExistFunctionPort {
        return ExistFunctionAdapter(requireNotNull(perspectiveProviderWrapper), mpCrudService2Wrapper)
    }

    @Bean
    internal fun getFunctionExtractedData(): GetFunctionExtractedDataPort {
        return GetFunctionExtractedDataAdapter(requireNotNull(mpServiceWrapper))
    }

    @Bean
    internal fun deleteFunctions(): DeleteFunctionsPort {
        return DeleteFunctionsAdapter(requireNotNull(functionManagerWrapper))
    }

    @Bean
    internal fun importZipFunction(): ImportFunctionsPort {
        // Import checks four collaborators in argument order, so the first null one among function
        // manager, tag service wrapper, tag access wrapper and security provider is the one
        // reported.
        return ImportFunctionsAdapter(
            requireNotNull(functionManagerWrapper),
            requireNotNull(tagServiceWrapper),
            requireNotNull(tagAccessServiceWrapper),
            requireNotNull(securityProvider)
        )
    }

    @Bean
    internal fun validateFunctionPort(): ValidateFunctionPort {
        return ValidateFunctionAdapter(requireNotNull(sonarServiceWrapper))
    }

    @Bean
    internal fun validateExportManyFunctionPort(): ValidateExportManyFunctionAdapter {
        // Validation before a bulk export combines the perspective provider with the sonar service
        // wrapper; both are required.
        return ValidateExportManyFunctionAdapter(requireNotNull(perspectiveProviderWrapper), requireNotNull(sonarServiceWrapper))
    }

    @Bean
    internal fun getCachedFunctionAccessCategoriesPort(workSessionServiceWrapper: WorkSessionServiceWrapper): GetCachedFunctionAccessCategoriesPort {
        // WorkSessionServiceWrapper arrives as a method parameter resolved by Spring, while the
        // cache manager comes from the constructor and must be non-null.
        return GetCachedFunctionAccessTagsAdapter(requireNotNull(functionCacheManagerWrapper), workSessionServiceWrapper)
    }

    @Bean
    internal fun getCachedFlowAccessCategoriesPort(workSessionServiceWrapper: WorkSessionServiceWrapper): GetCachedFlowAccessCategoriesPort {
        // Same pair of collaborators as the function-categories bean above, but wrapped in the
        // flow variant of the cached-tags adapter.
        return GetCachedFlowAccessTagsAdapter(requireNotNull(functionCacheManagerWrapper), workSessionServiceWrapper)
    }

    /**
     * Mutable holder that lets code outside Spring build a configuration; every field starts null,
     * so any collaborator left unset makes the matching bean method throw later, not build().
     */
    data class Builder(
        var functionManagerWrapper: FunctionManagerWrapper? = null,
        var mpServiceAdapter: MpServiceWrapper? = null,
        var regionServiceWrapper: RegionServiceWrapper? = null,
        var sonarServiceWrapper: SonarServiceWrapper? = null,
        var tagService: TagService? = null,
        var historyServiceWrapper: HistoryServiceWrapper? = null,
        var perspectiveProviderWrapper: PerspectiveProviderWrapper? = null,
        var labelMessageFactory: LabelMessageFactory? = null,
        var tagServiceWrapper: TagServiceWrapper? = null,
        var tagAccessServiceWrapper: TagAccessServiceWrapper? = null,
        var securityProvider: SecurityProvider? = null,
        var functionCacheManagerWrapper: FunctionCacheManagerWrapper? = null,
    ) {
        /**
         * Each setter uses apply to store its value and return this same Builder, so calls can be
         * chained before build().
         */
        fun functionManagerWrapper(functionManagerWrapper: FunctionManagerWrapper) = apply { this.functionManagerWrapper = functionManagerWrapper }
        fun historyServiceWrapper(historyServiceWrapper: HistoryServiceWrapper) =
            apply { this.historyServiceWrapper = historyServiceWrapper }

        /**
         * Stored as mpServiceAdapter but passed to the configuration's mpServiceWrapper parameter
         * in build().
         */
        fun mpServiceAdapter(mpServiceWrapper: MpServiceWrapper) = apply { this.mpServiceAdapter = mpServiceWrapper }
        fun regionServiceAdapter(regionServiceWrapper: RegionServiceWrapper) =
            apply { this.regionServiceWrapper = regionServiceWrapper }

        fun sonarServiceWrapper(sonarServiceWrapper: SonarServiceWrapper) =
            apply { this.sonarServiceWrapper = sonarServiceWrapper }

        fun tagService(tagService: TagService) = apply { this.tagService = tagService }
        /**
         * This setter and the four after it take a nullable value, so a caller can explicitly
         * clear a field; the others only accept non-null values.
         */
        fun perspectiveProviderWrapper(perspectiveProviderWrapper: PerspectiveProviderWrapper?) =
            apply { this.perspectiveProviderWrapper = perspectiveProviderWrapper }

        fun labelMessageFactory(labelMessageFactory: LabelMessageFactory?) =
            apply { this.labelMessageFactory = labelMessageFactory }

        fun tagServiceWrapper(tagServiceWrapper: TagServiceWrapper?) =
            apply { this.tagServiceWrapper = tagServiceWrapper }

        fun tagAccessServiceWrapper(tagAccessServiceWrapper: TagAccessServiceWrapper?) =
            apply { this.tagAccessServiceWrapper = tagAccessServiceWrapper }

        fun securityProvider(securityProvider: SecurityProvider?) =
            apply { this.securityProvider = securityProvider }
        /**
         * Setting the cache manager is required for both cached access-category beans.
         */
        fun functionCacheManagerWrapper(functionCacheManagerWrapper: FunctionCacheManagerWrapper) =
            apply { this.functionCacheManagerWrapper = functionCacheManagerWrapper }

        /**
         * Arguments are passed positionally, so their order must follow the constructor:
         * functionCacheManagerWrapper comes before securityProvider here even though the fields
         * are declared the other way round.
         */
        fun build() = FunctionAdapterConfiguration(
            functionManagerWrapper,
            mpServiceAdapter,
            regionServiceWrapper,
            sonarServiceWrapper,
            tagService,
            perspectiveProviderWrapper,
            historyServiceWrapper,
            labelMessageFactory,
            tagServiceWrapper,
            tagAccessServiceWrapper,
            functionCacheManagerWrapper,
            securityProvider,
        )
    }
}
