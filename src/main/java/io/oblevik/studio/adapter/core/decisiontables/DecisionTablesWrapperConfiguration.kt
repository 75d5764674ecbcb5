/*
 * Registers Spring beans that wrap core decision-table services, so studio code depends on these
 * wrappers instead of the core types. ParameterManager, ParamCacheManager, ParamService,
 * ParamSha1Service, MpCrudService2 and AiModelSourceService come in through the constructor and go
 * to the wrappers whose bean methods take no arguments. The Excel and zip services are instead
 * resolved by Spring as bean-method parameters. Each bean method only constructs one object, and
 * no state is held beyond the injected references.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.imports.parameter.excel.ExcelZipFileParameterService
import io.oblevik.core.imports.parameter.excel.ExcelZipFileParameterServiceImpl
import io.oblevik.core.imports.parameter.excel.ParameterExcelDataExtractor
import io.oblevik.core.imports.parameter.excel.ParameterExcelImportFacade
import io.oblevik.core.imports.parameter.excel.ZipFileAiModelParameterService
import io.oblevik.core.mp.manager.ParamCacheManager
import io.oblevik.core.mp.service.MpCrudService2
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.core.mp.service.job.digest.ParamSha1Service
import io.oblevik.core.mp.service.parameter.alias.MasterExistenceChecker
import io.oblevik.core.mp.smartparam.proxy.ParamService
import io.oblevik.studio.adapter.matrix.CopyMatrixWrapper
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Constructor dependencies are injected once when this configuration is created, so every bean
 * below that uses them shares the same instances.
 */
@Configuration
class DecisionTablesWrapperConfiguration(private val parameterManager: ParameterManager,
                                         private val paramCacheManager: ParamCacheManager,
                                         private val paramService: ParamService,
                                         private val paramSha1Service: ParamSha1Service,
                                         private val mpCrudService2: MpCrudService2,
                                         private val aiModelSourceService: AiModelSourceService) {

    /**
     * Only this wrapper also receives AiModelSourceService, which its updateAiModelSource method
     * needs.
     */
    @Bean
    fun parameterManagerWrapper(): ParameterManagerWrapper {
        return ParameterManagerWrapper(parameterManager, aiModelSourceService)
    }

    /**
     * Builds the Excel zip import service from the import facade and master-existence checker that
     * Spring passes in; the wrapper bean below asks for a bean of this type.
     */
    @Bean
    fun excelZipFileParameterService(parameterExcelImportFacade: ParameterExcelImportFacade,
                                     masterExistenceChecker: MasterExistenceChecker): ExcelZipFileParameterService {
        return ExcelZipFileParameterServiceImpl(parameterExcelImportFacade, masterExistenceChecker)
    }

    @Bean
    fun excelZipFileParameterServiceWrapper(excelZipFileParameterService: ExcelZipFileParameterService): ExcelZipFileParameterServiceWrapper {
        return ExcelZipFileParameterServiceWrapper(excelZipFileParameterService)
    }

    @Bean
    fun zipFileAiModelParameterServiceWrapper(zipFileAiModelParameterService: ZipFileAiModelParameterService): ZipFileAiModelParameterServiceWrapper {
        return ZipFileAiModelParameterServiceWrapper(zipFileAiModelParameterService)
    }

    @Bean
    fun parameterExcelDataExtractorWrapper(parameterExcelDataExtractor: ParameterExcelDataExtractor): ParameterExcelDataExtractorWrapper {
        return ParameterExcelDataExtractorWrapper(parameterExcelDataExtractor)
    }

    /**
     * Takes the same facade type that excelZipFileParameterService consumes and exposes it to
     * studio code as its own bean.
     */
    @Bean
    fun parameterExcelImportFacadeWrapper(parameterExcelImportFacade: ParameterExcelImportFacade): ParameterExcelImportFacadeWrapper {
        return ParameterExcelImportFacadeWrapper(parameterExcelImportFacade)
    }

    @Bean
    fun paramCacheManagerWrapper(): ParamCacheManagerWrapper {
        return ParamCacheManagerWrapper(paramCacheManager)
    }

    @Bean
    fun paramServiceWrapper(): ParamServiceWrapper {
        return ParamServiceWrapper(paramService)
    }

    @Bean
    fun paramSha1ServiceWrapper(): ParamSha1ServiceWrapper {
        return ParamSha1ServiceWrapper(paramSha1Service)
    }

    /**
     * Gets the same ParameterManager that parameterManagerWrapper receives, plus MpCrudService2.
     */
    @Bean
    fun copyMatrixWrapper(): CopyMatrixWrapper {
        return CopyMatrixWrapper(parameterManager, mpCrudService2)
    }
}
