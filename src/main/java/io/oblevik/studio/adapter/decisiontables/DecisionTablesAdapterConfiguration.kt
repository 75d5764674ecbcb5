/*
 * Wires the decision-table adapters into Spring. The configuration receives its collaborators
 * through nullable constructor parameters, and each @Bean method checks the ones it needs before
 * building one port adapter or helper from them. Beans that depend on other beans from this class,
 * such as the export creator or the zip importers, take them as method parameters, so Spring
 * resolves them from the context instead of building new copies. The nested Builder assembles the
 * same configuration by hand, outside Spring. A port's bean fails only when a collaborator that
 * port itself needs is null, not when an unrelated one is missing.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ExcelZipFileParameterServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParamCacheManagerWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParamSha1ServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterExcelDataExtractorWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterExcelImportFacadeWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.decisiontables.ZipFileAiModelParameterServiceWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.history.HistoryServiceWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.decisiontables.export.DecisionTableExcelCreator
import io.oblevik.studio.adapter.decisiontables.export.DecisionTableExportCreator
import io.oblevik.studio.adapter.decisiontables.validation.DecisionTableRenameValidator
import io.oblevik.studio.adapter.matrix.CopyMatrixWrapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesPort
import io.oblevik.studio.app.decisiontables.out.port.CreateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.DuplicateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListPort
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableToXlsxPort
import io.oblevik.studio.app.decisiontables.out.port.ExportHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExtractDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableExtractedDataPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableOutputLevelsPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesPort
import io.oblevik.studio.app.decisiontables.out.port.OpenDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.UpdateDecisionTablePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Every dependency is nullable, so with Spring's Kotlin support the context can build this class
 * even when some wrapper bean is absent. A null only surfaces when a bean method that needs it
 * runs. Singleton beans are created at startup by default, so a missing collaborator usually stops
 * context startup with the failing bean method in the error.
 */
@Configuration
class DecisionTablesAdapterConfiguration(
    private val parameterManagerWrapper: ParameterManagerWrapper?,
    private val mpServiceWrapper: MpServiceWrapper?,
    private val aiModelSourceService: AiModelSourceService?,
    private val historyServiceWrapper: HistoryServiceWrapper?,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper?,
    private val tagService: TagService?,
    private val paramCacheManagerWrapper: ParamCacheManagerWrapper?,
    private val mpCrudService2Wrapper: MpCrudService2Wrapper?,
    private val paramSha1ServiceWrapper: ParamSha1ServiceWrapper?,
    private val copyMatrixWrapper: CopyMatrixWrapper?,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper?,
    private val labelMessageFactory: LabelMessageFactory?,
) {

    /**
     * Collects collaborators through chained setters, each returning this builder via apply, and
     * hands them to the configuration constructor in build. A setter that is never called leaves
     * its field null, and build passes that null on unchanged. The error appears only later, when
     * a bean method that needs that collaborator is called.
     */
    data class Builder(
        private var parameterManagerWrapper: ParameterManagerWrapper? = null,
        private var mpServiceAdapter: MpServiceWrapper? = null,
        private var aiModelSourceService: AiModelSourceService? = null,
        private var decisionTableXlsxImporterAdapter: DecisionTableXlsxImporterAdapter? = null,
        private var historyServiceWrapper: HistoryServiceWrapper? = null,
        private var workSessionServiceWrapper: WorkSessionServiceWrapper? = null,
        private var tagService: TagService? = null,
        private var perspectiveProviderWrapper: PerspectiveProviderWrapper? = null,
        private var paramCacheManagerWrapper: ParamCacheManagerWrapper? = null,
        private var mpCrudService2Wrapper: MpCrudService2Wrapper? = null,
        private var paramSha1ServiceWrapper: ParamSha1ServiceWrapper? = null,
        private var copyMatrixWrapper: CopyMatrixWrapper? = null,
        private var labelMessageFactory: LabelMessageFactory? = null,

        ) {

        fun parameterManagerWrapper(parameterManagerWrapper: ParameterManagerWrapper) = apply {
            this.parameterManagerWrapper = parameterManagerWrapper
        }

        /**
         * Stores the value in mpServiceAdapter, which build passes on as the configuration's
         * mpServiceWrapper argument.
         */
        fun mpServiceWrapper(mpServiceAdapter: MpServiceWrapper) = apply {
            this.mpServiceAdapter = mpServiceAdapter
        }

        fun aiModelSourceService(aiModelSourceService: AiModelSourceService) = apply {
            this.aiModelSourceService = aiModelSourceService
        }

        fun historyServiceWrapper(historyServiceWrapper: HistoryServiceWrapper) = apply {
            this.historyServiceWrapper = historyServiceWrapper
        }

        fun decisionTableXlsxImporterAdapter(decisionTableXlsxImporterAdapter: DecisionTableXlsxImporterAdapter) =
            apply { this.decisionTableXlsxImporterAdapter = decisionTableXlsxImporterAdapter }

        fun tagService(tagService: TagService) = apply { this.tagService = tagService }

        fun workSessionServiceWrapper(workSessionServiceWrapper: WorkSessionServiceWrapper) = apply {
            this.workSessionServiceWrapper = workSessionServiceWrapper
        }

        fun perspectiveProviderWrapper(perspectiveProviderWrapper: PerspectiveProviderWrapper) = apply {
            this.perspectiveProviderWrapper = perspectiveProviderWrapper
        }

        fun paramCacheManagerWrapper(paramCacheManagerWrapper: ParamCacheManagerWrapper) = apply {
            this.paramCacheManagerWrapper = paramCacheManagerWrapper
        }

        fun mpCrudService2Wrapper(mpCrudService2Wrapper: MpCrudService2Wrapper) = apply {
            this.mpCrudService2Wrapper = mpCrudService2Wrapper
        }

        fun paramSha1ServiceWrapper(paramSha1ServiceWrapper: ParamSha1ServiceWrapper) = apply {
            this.paramSha1ServiceWrapper = paramSha1ServiceWrapper
        }

        fun copyMatrixWrapper(copyMatrixWrapper: CopyMatrixWrapper) = apply { this.copyMatrixWrapper = copyMatrixWrapper }

        fun labelMessageFactory(labelMessageFactory: LabelMessageFactory) = apply { this.labelMessageFactory = labelMessageFactory }

        /**
         * Creates a new configuration on every call from the field values current at that moment.
         * Setter calls made afterwards do not affect configurations that were already built.
         */
        fun build() = DecisionTablesAdapterConfiguration(
            parameterManagerWrapper = parameterManagerWrapper,
            mpServiceWrapper = mpServiceAdapter,
            aiModelSourceService = aiModelSourceService,
            historyServiceWrapper = historyServiceWrapper,
            workSessionServiceWrapper = workSessionServiceWrapper,
            tagService = tagService,
            paramCacheManagerWrapper = paramCacheManagerWrapper,
            mpCrudService2Wrapper = mpCrudService2Wrapper,
            paramSha1ServiceWrapper = paramSha1ServiceWrapper,
            copyMatrixWrapper = copyMatrixWrapper,
            perspectiveProviderWrapper = perspectiveProviderWrapper,
            labelMessageFactory = labelMessageFactory

        )
    }

    /**
     * Needs eight collaborators, more than any other bean here. requireNotNull checks them in
     * argument order, so the first null one raises IllegalArgumentException and the adapter is
     * never constructed.
     */
    @Bean
    internal fun restoreHistoricalDecisionTablePort(): RestoreHistoricalDecisionTablePort =
        RestoreHistoricalDecisionTableAdapter(
            parameterManagerWrapper = requireNotNull(parameterManagerWrapper),
            historyServiceWrapper = requireNotNull(historyServiceWrapper),
            aiModelSourceService = requireNotNull(aiModelSourceService),
            mpServiceWrapper = requireNotNull(mpServiceWrapper),
            mpCrudService2Wrapper = requireNotNull(mpCrudService2Wrapper),
            copyMatrixWrapper = requireNotNull(copyMatrixWrapper),
            paramCacheManagerWrapper = requireNotNull(paramCacheManagerWrapper),
            paramSha1ServiceWrapper = requireNotNull(paramSha1ServiceWrapper)
        )

    /**
     * Depends on the parameter manager wrapper alone, so it can be created whenever that wrapper
     * is present, whatever else is missing.
     */
    @Bean
    internal fun getDecisionTableOutputLevelsPort(): GetDecisionTableOutputLevelsPort =
        GetDecisionTableOutputLevelsAdapter(requireNotNull(parameterManagerWrapper))


    /**
     * Fails if either the parameter manager wrapper or the perspective provider wrapper is null,
     * checked in that order.
     */
    @Bean
    internal fun getDecisionTablePort(): GetDecisionTablePort =
        GetDecisionTableAdapter(requireNotNull(parameterManagerWrapper), requireNotNull(perspectiveProviderWrapper))

    /**
     * Besides the parameter manager wrapper, creation also needs tagService. A configuration
     * without tags cannot provide this port.
     */
    @Bean
    internal fun createDecisionTablePort(): CreateDecisionTablePort =
        CreateDecisionTableAdapter(requireNotNull(parameterManagerWrapper), requireNotNull(tagService))

    /**
     * Takes the Excel data extractor as a method parameter, so Spring injects a bean from the
     * context rather than using a constructor field. If no such bean exists, startup fails with an
     * unsatisfied dependency instead of IllegalArgumentException. The extractor built here is
     * consumed by importDecisionTableFromZipPort.
     */
    @Bean
    internal fun decisionTableImportExtractor(dataExcelExtractorWrapper: ParameterExcelDataExtractorWrapper) =
        ImportDecisionTableExtractor(dataExcelExtractorWrapper)

    @Bean
    internal fun openDecisionTablePort(): OpenDecisionTablePort =
        OpenDecisionTableAdapter(requireNotNull(parameterManagerWrapper))

    /**
     * Listing and counting below both depend only on mpServiceWrapper, not on the parameter
     * manager.
     */
    @Bean
    internal fun getDecisionTableListPort(): GetDecisionTableListPort =
        GetDecisionTableListAdapter(requireNotNull(mpServiceWrapper))

    @Bean
    internal fun countDecisionTablesPort(): CountDecisionTablesPort =
        CountDecisionTablesAdapter(requireNotNull(mpServiceWrapper))

    /**
     * Receives the DecisionTableXlsxImporterAdapter bean produced by
     * decisionTableXlsxImporterAdapter further down, matched by type.
     */
    @Bean
    internal fun importXlsxDecisionTablePort(decisionTableXlsxImporterAdapter: DecisionTableXlsxImporterAdapter): ImportXlsxDecisionTablePort =
        ImportXlsxDecisionTableAdapter(decisionTableXlsxImporterAdapter)

    /**
     * Shares the single DecisionTableExportCreator singleton with exportDecisionTablePort and
     * exportHistoricalDecisionTablePort, because Spring injects the same instance into each of
     * them.
     */
    @Bean
    internal fun exportDecisionTablesPort(decisionTableExportCreator: DecisionTableExportCreator): ExportDecisionTableListPort =
        ExportDecisionTableListAdapter(
            requireNotNull(perspectiveProviderWrapper), requireNotNull(aiModelSourceService), decisionTableExportCreator
        )

    /**
     * Gets its validator by calling decisionTableRenameValidator() directly rather than through an
     * injected parameter. Whether this is the same instance as the registered validator bean
     * depends on Spring proxying this configuration class.
     */
    @Bean
    internal fun renameDecisionTablePort(): RenameDecisionTablePort =
        RenameDecisionTableAdapter(decisionTableRenameValidator(), requireNotNull(parameterManagerWrapper))

    /**
     * Registered as a bean in its own right, so it can also be injected elsewhere. It is checked
     * against the same parameter manager wrapper as the rename adapter.
     */
    @Bean
    internal fun decisionTableRenameValidator() = DecisionTableRenameValidator(requireNotNull(parameterManagerWrapper))

    /**
     * Spring names a bean after its method, so this bean's name ends in Adapter although its
     * declared type is the port. Lookups by type are unaffected.
     */
    @Bean
    internal fun getDecisionTableExtractedDataAdapter(): GetDecisionTableExtractedDataPort =
        GetDecisionTableExtractedDataAdapter(requireNotNull(parameterManagerWrapper), requireNotNull(mpServiceWrapper))

    /**
     * Needs three collaborators, checked left to right: the parameter manager wrapper, then
     * tagService, then the work session wrapper.
     */
    @Bean
    internal fun updateDecisionTablePort(): UpdateDecisionTablePort = UpdateDecisionTableAdapter(
        requireNotNull(parameterManagerWrapper), requireNotNull(tagService), requireNotNull(workSessionServiceWrapper)
    )

    /**
     * Needs only the history and perspective wrappers. Unlike restoreHistoricalDecisionTablePort,
     * it does not touch the parameter manager.
     */
    @Bean
    internal fun getDecisionTableHistoryPort(): GetDecisionTableHistoryPort = GetDecisionTableHistoryAdapter(
        historyServiceWrapper = requireNotNull(historyServiceWrapper),
        perspectiveProviderWrapper = requireNotNull(perspectiveProviderWrapper),
    )

    /**
     * Needs four wrappers, with named arguments that match the adapter's parameters. The work
     * session wrapper comes from the constructor field here, not from an injected parameter.
     */
    @Bean
    internal fun getHistoricalDecisionTablePort(): GetHistoricalDecisionTablePort = GetHistoricalDecisionTableAdapter(
        mpServiceWrapper = requireNotNull(mpServiceWrapper),
        parameterManagerWrapper = requireNotNull(parameterManagerWrapper),
        workSessionServiceWrapper = requireNotNull(workSessionServiceWrapper),
        perspectiveProviderWrapper = requireNotNull(perspectiveProviderWrapper),
    )

    /**
     * Adds no null checks of its own, because its only dependency is the export creator injected
     * by Spring.
     */
    @Bean
    internal fun exportDecisionTablePort(decisionTableExportCreator: DecisionTableExportCreator): ExportDecisionTablePort =
        ExportDecisionTableAdapter(decisionTableExportCreator)

    /**
     * Middle link of the export chain: the Excel creator feeds this export creator, which in turn
     * feeds the three export port beans.
     */
    @Bean
    internal fun decisionTableExportCreator(decisionTableExcelCreator: DecisionTableExcelCreator) =
        DecisionTableExportCreator(decisionTableExcelCreator)

    /**
     * Uses !! rather than requireNotNull, so a missing label factory or mp service wrapper raises
     * NullPointerException instead of IllegalArgumentException. labelMessageFactory is evaluated
     * first.
     */
    @Bean
    internal fun decisionTableExcelCreator() = DecisionTableExcelCreator(labelMessageFactory!!, mpServiceWrapper!!)

    /**
     * Takes the Excel creator directly, skipping DecisionTableExportCreator. This port therefore
     * shares the Excel creator singleton but not the export creator.
     */
    @Bean
    internal fun exportDecisionTableToXlsxPort(decisionTableExcelCreator: DecisionTableExcelCreator): ExportDecisionTableToXlsxPort =
        ExportDecisionTableToXlsxAdapter(requireNotNull(perspectiveProviderWrapper), decisionTableExcelCreator)

    /**
     * Checks the parameter manager wrapper first, then aiModelSourceService. The export creator
     * arrives non-null from the context.
     */
    @Bean
    internal fun exportHistoricalDecisionTablePort(decisionTableExportCreator: DecisionTableExportCreator): ExportHistoricalDecisionTablePort =
        ExportHistoricalDecisionTableAdapter(requireNotNull(parameterManagerWrapper), requireNotNull(aiModelSourceService), decisionTableExportCreator)

    /**
     * Needs the perspective provider wrapper and the parameter manager wrapper, checked in that
     * order.
     */
    @Bean
    internal fun extractDecisionTablePort(): ExtractDecisionTablePort = ExtractDecisionTableAdapter(
        requireNotNull(perspectiveProviderWrapper),
        requireNotNull(parameterManagerWrapper)
    )

    /**
     * Depends only on the parameter manager wrapper, so it can be created whenever that wrapper is
     * present.
     */
    @Bean
    internal fun deleteDecisionTablePort(): DeleteDecisionTablePort = DeleteDecisionTableAdapter(requireNotNull(parameterManagerWrapper))

    /**
     * Combines the two zip importer beans defined below with the extractor from
     * decisionTableImportExtractor. All three arrive as method parameters, so none is null-checked
     * here, and the argument order must match the adapter's constructor.
     */
    @Bean
    internal fun importDecisionTableFromZipPort(
        decisionTableZipImporterAdapter: DecisionTablesZipImporterAdapter,
        decisionTableZipAiModelImporterAdapter: DecisionTableZipAiModelImporterAdapter,
        importDecisionTableExtractor: ImportDecisionTableExtractor,
    ): ImportZipDecisionTablesPort =
        ImportZipDecisionTablesAdapter(
            decisionTableZipImporterAdapter,
            decisionTableZipAiModelImporterAdapter,
            importDecisionTableExtractor
        )

    /**
     * This importer and decisionTableZipAiModelImporterAdapter are given the same
     * ZipFileAiModelParameterServiceWrapper and ParameterExcelDataExtractorWrapper beans, because
     * Spring resolves each parameter by type.
     */
    @Bean
    fun decisionTableZipImporterAdapter(
        excelZipFileParameterServiceWrapper: ExcelZipFileParameterServiceWrapper,
        paramZipFileAiModelParameterServiceWrapper: ZipFileAiModelParameterServiceWrapper,
        parameterExcelDataExtractorWrapper: ParameterExcelDataExtractorWrapper
    ): DecisionTablesZipImporterAdapter =
        DecisionTablesZipImporterAdapter(
            excelZipFileParameterServiceWrapper,
            paramZipFileAiModelParameterServiceWrapper,
            parameterExcelDataExtractorWrapper
        )

    /**
     * Also receives the shared ParameterExcelDataExtractorWrapper bean. The result is injected
     * into importXlsxDecisionTablePort.
     */
    @Bean
    fun decisionTableXlsxImporterAdapter(
        parameterExcelImportFacadeWrapper: ParameterExcelImportFacadeWrapper,
        parameterExcelDataExtractorWrapper: ParameterExcelDataExtractorWrapper
    ): DecisionTableXlsxImporterAdapter =
        DecisionTableXlsxImporterAdapter(
            parameterExcelImportFacadeWrapper,
            parameterExcelDataExtractorWrapper
        )

    /**
     * Uses two of the three wrappers the zip importer above takes, omitting the Excel zip file
     * service.
     */
    @Bean
    fun decisionTableZipAiModelImporterAdapter(
        paramZipFileAiModelParameterServiceWrapper: ZipFileAiModelParameterServiceWrapper,
        parameterExcelDataExtractorWrapper: ParameterExcelDataExtractorWrapper
    ): DecisionTableZipAiModelImporterAdapter =
        DecisionTableZipAiModelImporterAdapter(
            paramZipFileAiModelParameterServiceWrapper,
            parameterExcelDataExtractorWrapper
        )

    /**
     * Bean name follows the method name, although the declared type is DuplicateDecisionTablePort.
     * It needs only the parameter manager wrapper.
     */
    @Bean
    fun duplicateDecisionTableAdapter(): DuplicateDecisionTablePort =
        DuplicateDecisionTableAdapter(requireNotNull(parameterManagerWrapper))

    /**
     * Like most ports here, it needs only the parameter manager wrapper and fails with
     * IllegalArgumentException when that is null.
     */
    @Bean
    open fun existDecisionTablePort(): ExistDecisionTablePort = ExistDecisionTableAdapter(requireNotNull(parameterManagerWrapper))

    /**
     * The workSessionServiceWrapper parameter shadows the constructor field of the same name. The
     * adapter therefore receives the bean Spring injects, and only paramCacheManagerWrapper goes
     * through requireNotNull.
     */
    @Bean
    fun getCachedDecisionTableTagsPort(workSessionServiceWrapper: WorkSessionServiceWrapper): GetCachedDecisionTableAccessTagsPort =
        GetCachedDecisionTableAccessTagsAdapter(requireNotNull(paramCacheManagerWrapper), workSessionServiceWrapper)

}
