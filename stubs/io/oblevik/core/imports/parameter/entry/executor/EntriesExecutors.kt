// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.parameter.entry.executor

import com.opencsv.CSVParserBuilder
import com.opencsv.CSVReaderBuilder
import io.oblevik.core.dictionary.Dictionary
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.service.MpCrudService2
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.service.IntegerProgressListener
import io.oblevik.core.utils.validation.ValidationDecodeUtils
import java.io.InputStream
import java.io.InputStreamReader
import org.springframework.stereotype.Service

/** Rows read for a table, or what is wrong with them. */
class FetchedEntries(val rows: List<Array<String?>>, val errors: List<String>)

/** Reads the rows a decision table is to get. */
interface EntriesFetchExecutor {
    fun fetchEntries(parameter: ParameterDto): FetchedEntries
}

/** Checks a row's values against the types of the table's levels (simple types, or a dictionary's values). */
@Service
class ParameterEntryExcelImportService {

    fun validate(parameter: ParameterDto, rowNumber: Int, row: Array<String?>, dictionaries: Set<Dictionary>): List<String> {
        val levels = parameter.allLevels
        if (row.size != levels.size) return listOf("Row $rowNumber has ${row.size} values, the table has ${levels.size} levels")
        return levels.zip(row.toList()).mapNotNull { (level, value) ->
            val type = level.type?.lowercase() ?: "string"
            val dictionary = dictionaries.firstOrNull { it.code.equals(type, ignoreCase = true) }
            val ok = value.isNullOrEmpty() || (dictionary?.values?.contains(value) ?: ValidationDecodeUtils.isSimpleValueDecoded(type, value))
            if (ok) null else "Row $rowNumber, level ${level.code}: '$value' is not a value of type ${level.type}"
        }
    }
}

/** Reads rows from CSV; a first row that names the table's levels is a header and is skipped. */
class CsvEntriesImportExecutor(
    private val properties: CsvProperties,
    private val listener: IntegerProgressListener,
    private val entryImportService: ParameterEntryExcelImportService,
    private val bytes: ByteArray,
    private val dictionaries: Set<Dictionary>,
) : EntriesFetchExecutor {

    class CsvProperties(val parameterCode: String, val delimiter: String, val input: InputStream)

    override fun fetchEntries(parameter: ParameterDto): FetchedEntries {
        val parser = CSVParserBuilder().withSeparator(properties.delimiter.firstOrNull() ?: ',').build()
        val lines = CSVReaderBuilder(InputStreamReader(bytes.inputStream(), Charsets.UTF_8)).withCSVParser(parser).build().use { it.readAll() }
        val codes = parameter.allLevels.map { it.code.lowercase() }
        val data = if (lines.firstOrNull()?.map { it.trim().lowercase() } == codes) lines.drop(1) else lines
        val rows = data.filterNot { line -> line.all { it.isBlank() } }.map { line -> Array<String?>(line.size) { line[it].trim() } }
        val errors = rows.flatMapIndexed { i, row ->
            listener.nextStep(i + 1, rows.size)
            entryImportService.validate(parameter, i + 1, row, dictionaries)
        }
        return FetchedEntries(rows, errors)
    }
}

/** Copies the rows of [source] into another table version. */
class CopyEntriesImportExecutor(
    private val source: ParameterDto,
    private val listener: IntegerProgressListener,
    private val parameterManager: ParameterManager,
    private val mpCrudService2: MpCrudService2,
) {
    fun importEntries(targetParameterId: Int) {
        val rows = parameterManager.rowsOf(source.matrixId.takeIf { it != 0 } ?: source.id)
        mpCrudService2.addRows(targetParameterId, rows.map { it.row })
        listener.nextStep(rows.size, rows.size)
    }
}
