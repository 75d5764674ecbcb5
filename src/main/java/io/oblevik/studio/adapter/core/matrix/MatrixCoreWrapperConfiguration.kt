/*
 * Declares beans for the matrix adapters: the CSV importer, the decode-validation adapter and the
 * MpCrudService2 wrapper. They are built from core services injected into the constructor. Only
 * the wrapper uses mpCrudService2. ValidationDecodeUtilsAdapter takes no dependencies because it
 * calls a static utility.
 */
package io.oblevik.studio.adapter.core.matrix

import io.oblevik.core.imports.parameter.ParameterImportFacade
import io.oblevik.core.imports.parameter.entry.executor.ParameterEntryExcelImportService
import io.oblevik.core.mp.service.DictionaryService
import io.oblevik.core.mp.service.MpCrudService2
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class MatrixCoreWrapperConfiguration(
    private val parameterImportFacade: ParameterImportFacade,
    private val entryExcelImportService: ParameterEntryExcelImportService,
    private val mpCrudService2: MpCrudService2,
    private val dictionaryService: DictionaryService,
) {

    /**
     * The entry import service is handed to the importer, which passes it into every CSV executor
     * it builds.
     */
    @Bean
    open fun fromCsvMatrixImporterAdapter(): FromCsvMatrixImporterAdapter =
        FromCsvMatrixImporterAdapter(parameterImportFacade, entryExcelImportService, dictionaryService)

    @Bean
    open fun validationDecodeUtilsAdapter(): ValidationDecodeUtilsAdapter = ValidationDecodeUtilsAdapter()

    @Bean
    open fun mpCrudService2Wrapper(): MpCrudService2Wrapper {
        return MpCrudService2Wrapper(mpCrudService2)
    }
}
