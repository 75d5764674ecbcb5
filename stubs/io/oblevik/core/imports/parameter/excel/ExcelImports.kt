// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.parameter.excel

import org.springframework.stereotype.Service

/** Reads the definitions and rows of decision tables from workbooks. */
@Service
class ParameterExcelDataExtractor

/** Imports decision tables read from workbooks. */
@Service
class ParameterExcelImportFacade

/** Imports decision tables whose rows come from AI model files in a zip. */
@Service
class ZipFileAiModelParameterService

/** Imports decision tables from a zip of workbooks. */
interface ExcelZipFileParameterService

class ExcelZipFileParameterServiceImpl(
    private val parameterExcelImportFacade: ParameterExcelImportFacade,
    private val masterExistenceChecker: io.oblevik.core.mp.service.parameter.alias.MasterExistenceChecker,
) : ExcelZipFileParameterService
