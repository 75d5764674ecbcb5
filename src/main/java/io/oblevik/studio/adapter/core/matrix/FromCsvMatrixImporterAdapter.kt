/*
 * Imports CSV file contents into the parameter described by parameterDto. It wraps the uploaded
 * file in CSV properties and builds a CsvEntriesImportExecutor that holds every dictionary and a
 * progress listener. It then hands that executor to ParameterImportFacade together with the
 * optional profile code. An ERROR import status becomes a MatrixImportErrorStudioException
 * carrying the joined error messages, and any other status returns normally.
 */
package io.oblevik.studio.adapter.core.matrix

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.parameter.ParameterImportFacade
import io.oblevik.core.imports.parameter.ParameterImportResult
import io.oblevik.core.imports.parameter.configuration.EntriesFetchExecutorImportConfiguration
import io.oblevik.core.imports.parameter.entry.executor.CsvEntriesImportExecutor
import io.oblevik.core.imports.parameter.entry.executor.ParameterEntryExcelImportService
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.service.DictionaryService
import io.oblevik.studio.adapter.core.common.FakeIntegerProgressListener
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.exception.MatrixImportErrorStudioException
import org.springframework.web.multipart.MultipartFile

class FromCsvMatrixImporterAdapter(
    private val parameterImportFacade: ParameterImportFacade,
    private val entryExcelImportService: ParameterEntryExcelImportService,
    private val dictionaryService: DictionaryService,
) {

    fun importParameter(file: MultipartFile, parameterDto: ParameterDto, delimiter: String, profile: Profile?) {
        // The file bytes are read once here for the CSV stream and again in the private overload.
        // The executor therefore gets both a stream and a byte array holding the same content.
        val importResult = importParameter(
            CsvEntriesImportExecutor.CsvProperties(parameterDto.code, delimiter, file.bytes
                .inputStream()), file, parameterDto, profile)
        val importStatus = importResult.importStatus

        if (importStatus == GeneralImportStatus.ERROR) {
            // Messages are joined with newlines. The !! makes a null result throw
            // NullPointerException instead of the studio exception.
            val errorMessages = importResult.getErrorMessages("\n")!!
            throw MatrixImportErrorStudioException(errorMessages)
        }
    }

    private fun importParameter(
        csvProperties: CsvEntriesImportExecutor.CsvProperties,
        file: MultipartFile,
        parameterDto: ParameterDto,
        profile: Profile?
    ): ParameterImportResult {
        val fileBytes = file.bytes
        // When the profile is null, a null profile code is passed to the facade.
        return parameterImportFacade.importParameter(
            EntriesFetchExecutorImportConfiguration(createCsvEntriesExecutor(csvProperties, fileBytes), parameterDto),
            profile?.code,
        )
    }

    /**
     * Dictionaries are fetched anew each time an executor is built, which means once per import
     * call.
     */
    private fun createCsvEntriesExecutor(
        csvProperties: CsvEntriesImportExecutor.CsvProperties,
        fileBytes: ByteArray
    ): CsvEntriesImportExecutor = CsvEntriesImportExecutor(
        csvProperties,
        FakeIntegerProgressListener(),
        entryExcelImportService,
        fileBytes,
        dictionaryService.findAllDictionaries()
    )
}
