// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.parameter.excel

import io.oblevik.core.imports.ImportStatus
import io.oblevik.core.imports.ImportStatus.FileImportStatus
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.core.mp.service.converter.ExpParameterDto
import io.oblevik.core.mp.service.converter.ExpParameterDtoConverter
import io.oblevik.core.mp.service.parameter.alias.MasterExistenceChecker
import io.oblevik.core.service.IntegerProgressListener
import java.io.InputStream
import java.util.Date
import java.util.Optional
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.xssf.model.SharedStrings
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.springframework.stereotype.Service
import tools.jackson.databind.DeserializationFeature
import tools.jackson.databind.json.JsonMapper

class ExcelImportProperties(
    val progressListener: IntegerProgressListener,
    val importStatus: ImportStatus,
    val validateOnly: Boolean,
)

/** A decision table workbook opened for import: its matrix sheet (rows) and configuration sheet (definition). */
class ParameterExcelData(
    val reader: XSSFWorkbook,
    val configSheetId: String,
    val sharedStrings: SharedStrings,
    val matrixSheetId: String,
)

/** A definition read from a workbook, and the table whose rows it shares where it was exported with a link. */
class ParameterDefinition(private val parameter: ParameterDto, val link: String?) {
    fun parameter(): ParameterDto = parameter
}

/** Reads the definitions and rows of decision tables from workbooks (as the studio exports them). */
@Service
class ParameterExcelDataExtractor {

    /** The workbook's sheets where it is a decision table workbook (its mark sheet says so); empty otherwise. */
    fun extractExcelMetadata(pkg: OPCPackage, fileName: String, status: ImportStatus, containsFaultStatus: (String) -> Boolean): Optional<ParameterExcelData> {
        val workbook = XSSFWorkbook(pkg)
        val mark = workbook.getSheet(MARK_SHEET)?.getRow(0)?.getCell(0)?.stringCellValue
        if (mark != DECISION_TABLE_MARK || workbook.numberOfSheets < 3) {
            status.addFileStatus(fileStatus(null, fileName, "$fileName is not a decision table workbook", false))
            return Optional.empty()
        }
        return Optional.of(ParameterExcelData(workbook, workbook.getSheetName(1), workbook.sharedStringSource, workbook.getSheetName(0)))
    }

    fun extractParameterDefinition(reader: XSSFWorkbook, configSheetId: String, sharedStrings: SharedStrings, profileCode: String?): ParameterDefinition? {
        val json = reader.getSheet(configSheetId)?.getRow(1)?.getCell(0)?.stringCellValue ?: return null
        val exp = MAPPER.readValue(json, ExpParameterDto::class.java)
        require(exp.code.isNotBlank()) { "The configuration sheet names no decision table" }
        return ParameterDefinition(ExpParameterDtoConverter().fromDto(exp, profileCode), exp.link)
    }

    /** The rows of the matrix sheet (under its header row), a value for each of [levelCount] levels. */
    fun extractRows(data: ParameterExcelData, levelCount: Int): List<Array<String?>> {
        val sheet = data.reader.getSheet(data.matrixSheetId) ?: return emptyList()
        val formatter = DataFormatter()
        return (1..sheet.lastRowNum).mapNotNull { sheet.getRow(it) }.map { row ->
            Array(levelCount) { i -> row.getCell(i)?.let { formatter.formatCellValue(it) }?.takeIf { it.isNotEmpty() } }
        }
    }

    /** Reads a workbook: its definition and rows, or null where it is no decision table workbook. */
    fun read(stream: InputStream, fileName: String, status: ImportStatus, profileCode: String?): Pair<ParameterDefinition, List<Array<String?>>>? {
        val pkg = OPCPackage.open(stream)
        try {
            val data = extractExcelMetadata(pkg, fileName, status) { false }.orElse(null) ?: return null
            val definition = requireNotNull(extractParameterDefinition(data.reader, data.configSheetId, data.sharedStrings, profileCode)) {
                "$fileName has no decision table definition"
            }
            val parameter = definition.parameter()
            return definition to if (parameter.isSlave || definition.link != null) emptyList() else extractRows(data, parameter.levelCount)
        } finally {
            pkg.revert()
        }
    }

    companion object {
        const val MARK_SHEET = "mark"
        const val DECISION_TABLE_MARK = "DECISION_TABLE"
        private val MAPPER = JsonMapper.builder().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).build()

        fun fileStatus(code: String?, fileName: String, info: String?, succeeded: Boolean) =
            FileImportStatus(code, info, succeeded, FileImportStatus.Phase.IMPORT, null).also { it.filename = fileName }
    }
}

/** Imports decision tables read from workbooks: a new table, or a new version of the table of that code. */
@Service
class ParameterExcelImportFacade(private val parameterManager: ParameterManager) {

    fun importParameter(parameter: ParameterDto, rows: List<Array<String?>>, profileCode: String?): ParameterDto {
        val current = parameterManager.getCurrentParameter(parameter.code, profileCode) ?: parameterManager.getCurrentParameter(parameter.code)
        val saved = if (current == null) {
            requireNotNull(parameterManager.createParameter(parameter, profileCode))
        } else {
            parameterManager.store(parameter.copy().also {
                it.code = current.code; it.region = current.region; it.regionVersion = current.regionVersion; it.profileCode = current.profileCode
            }, ElementOperation.UPDATE, emptyList())
        }
        if (rows.isNotEmpty()) parameterManager.addRows(saved.id, rows)
        return saved
    }

    fun rowsOf(code: String, profileCode: String?): List<Array<String?>> =
        parameterManager.getCurrentParameter(code, profileCode)?.let { p -> parameterManager.rowsOf(p.id).map { it.row } }.orEmpty()
}

/** Imports one workbook. */
class SingleExcelFileParameterImporter(
    private val facade: ParameterExcelImportFacade,
    private val extractor: ParameterExcelDataExtractor,
    private val properties: ExcelImportProperties,
) {
    fun importFile(stream: InputStream, fileName: String, profileCode: String?) {
        val status = properties.importStatus
        runCatching {
            val (definition, rows) = extractor.read(stream, fileName, status, profileCode) ?: return
            val parameter = definition.parameter()
            if (!properties.validateOnly) facade.importParameter(parameter, rows, profileCode)
            status.addFileStatus(ParameterExcelDataExtractor.fileStatus(parameter.code, fileName, "${rows.size} rows", true))
        }.onFailure { status.addFileStatus(ParameterExcelDataExtractor.fileStatus(null, fileName, it.message ?: it.javaClass.simpleName, false)) }
    }
}

/** Imports decision tables from a zip of workbooks. */
interface ExcelZipFileParameterService {
    fun importParameter(parameter: ParameterDto, rows: List<Array<String?>>, profileCode: String?): ParameterDto
    fun rowsOf(code: String, profileCode: String?): List<Array<String?>>
    fun masterExists(masterName: String, profileCode: String?): Boolean
}

class ExcelZipFileParameterServiceImpl(
    private val parameterExcelImportFacade: ParameterExcelImportFacade,
    private val masterExistenceChecker: MasterExistenceChecker,
) : ExcelZipFileParameterService {
    override fun importParameter(parameter: ParameterDto, rows: List<Array<String?>>, profileCode: String?) =
        parameterExcelImportFacade.importParameter(parameter, rows, profileCode)

    override fun rowsOf(code: String, profileCode: String?) = parameterExcelImportFacade.rowsOf(code, profileCode)

    override fun masterExists(masterName: String, profileCode: String?) = masterExistenceChecker.exists(masterName, profileCode)
}

/** Imports the workbooks of a zip; a workbook exported with a link takes the rows of the table it names. */
class ExcelZipFileParameterImporter(
    private val service: ExcelZipFileParameterService,
    private val extractor: ParameterExcelDataExtractor,
    private val properties: ExcelImportProperties,
) {
    /** Table code -> the code of the table whose rows it shares. */
    private val links = mutableMapOf<String, String>()

    fun scanForLinks(file: ZipFile, entry: ZipEntry, fileName: String, profileCode: String?) {
        runCatching { file.getInputStream(entry).use { extractor.read(it, entry.name, ImportStatus(), profileCode) } }.getOrNull()
            ?.let { (definition, _) -> definition.link?.let { links[definition.parameter().code.lowercase()] = it } }
    }

    fun importZipEntry(file: ZipFile, entry: ZipEntry, fileName: String, profileCode: String?) {
        val status = properties.importStatus
        if (!entry.name.endsWith(".xlsx", ignoreCase = true)) return
        runCatching {
            val (definition, read) = file.getInputStream(entry).use { extractor.read(it, entry.name, status, profileCode) } ?: return
            val parameter = definition.parameter()
            val masterName = parameter.masterName
            require(!parameter.isSlave || masterName == null || service.masterExists(masterName, profileCode)) {
                "Master $masterName of alias ${parameter.code} does not exist"
            }
            val rows = links[parameter.code.lowercase()]?.let { service.rowsOf(it, profileCode) } ?: read
            if (!properties.validateOnly) service.importParameter(parameter, rows, profileCode)
            status.addFileStatus(ParameterExcelDataExtractor.fileStatus(parameter.code, entry.name, "${rows.size} rows", true))
        }.onFailure { status.addFileStatus(ParameterExcelDataExtractor.fileStatus(null, entry.name, it.message ?: it.javaClass.simpleName, false)) }
    }
}

/** Imports decision tables whose answers come from AI model files: a workbook (definition) and its model in a zip. */
@Service
class ZipFileAiModelParameterService(
    private val parameterExcelImportFacade: ParameterExcelImportFacade,
    private val aiModelSourceService: AiModelSourceService,
) {
    fun importAiModel(parameter: ParameterDto, modelFileName: String?, model: ByteArray?, profileCode: String?): ParameterDto {
        val saved = parameterExcelImportFacade.importParameter(parameter.also { it.isAiModelSource = true }, emptyList(), profileCode)
        aiModelSourceService.updateAiModelSource(AiModelSourceDto(saved, modelFileName, Date(), model))
        return saved
    }
}

class ZipFileAiModelParameterImporter(
    private val service: ZipFileAiModelParameterService,
    private val extractor: ParameterExcelDataExtractor,
    private val properties: ExcelImportProperties,
) {
    fun importAiModelParameter(file: ZipFile, entries: List<ZipEntry>, fileName: String, profileCode: String?) {
        val status = properties.importStatus
        runCatching {
            val workbook = requireNotNull(entries.firstOrNull { it.name.endsWith(".xlsx", true) }) { "$fileName holds no workbook" }
            val model = entries.firstOrNull { it.name.endsWith(".onnx", true) }
            val (definition, _) = file.getInputStream(workbook).use { extractor.read(it, workbook.name, status, profileCode) } ?: return
            val parameter = definition.parameter()
            if (!properties.validateOnly) {
                service.importAiModel(parameter, model?.name?.substringAfterLast('/'), model?.let { file.getInputStream(it).use(InputStream::readBytes) }, profileCode)
            }
            status.addFileStatus(ParameterExcelDataExtractor.fileStatus(parameter.code, workbook.name, model?.name, true))
        }.onFailure { status.addFileStatus(ParameterExcelDataExtractor.fileStatus(null, fileName, it.message ?: it.javaClass.simpleName, false)) }
    }
}
