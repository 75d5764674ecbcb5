/*
 * Exercises the decision table adapters end to end against the booted studio application. Each
 * test creates tables through the create port and fills their rows by CSV import. It then drives
 * the port under test and reads the state back through the get, search, history or export ports.
 * Tables get random codes, and some tests also use a random profile, so tests can share storage
 * without clashing. Rows are compared as lists of strings, taken either from the matrix search or
 * from the first sheet of an exported workbook.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.aimodelsource.HistoricalAiModelNotFoundStudioException
import io.oblevik.studio.adapter.core.decisiontables.exception.DecisionTableNotInOpenSessionException
import io.oblevik.studio.app.aimodelsource.out.port.*
import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.decisiontables.exception.ImportDecisionTableCodeMismatchException
import io.oblevik.studio.app.decisiontables.out.port.*
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.DecisionTableAlreadyExistsStudioException
import io.oblevik.studio.app.matrix.out.port.ImportCsvMatrixPort
import io.oblevik.studio.app.tag.out.port.*
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.matrix.usecase.ImportCsvMatrixEvent
import io.oblevik.studio.app.matrix.usecase.SearchMatrixEvent
import io.oblevik.studio.domain.commons.ImportedFile
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.*
import java.util.Date
import java.util.UUID
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.data.domain.PageRequest
import org.springframework.mock.web.MockMultipartFile
import org.springframework.security.authentication.TestingAuthenticationToken
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.context.SecurityContextHolder

/**
 * The full application context is started, and every port, the work session binder and the tag
 * ports are injected through the constructor, so the tests reach the real adapters.
 */
@SpringBootTest(classes = [StudioApplication::class])
class DecisionTableAdaptersTest @Autowired constructor(
    private val create: CreateDecisionTablePort,
    private val get: GetDecisionTablePort,
    private val list: GetDecisionTableListPort,
    private val exist: ExistDecisionTablePort,
    private val count: CountDecisionTablesPort,
    private val open: OpenDecisionTablePort,
    private val update: UpdateDecisionTablePort,
    private val rename: RenameDecisionTablePort,
    private val duplicate: DuplicateDecisionTablePort,
    private val delete: DeleteDecisionTablePort,
    private val outputLevels: GetDecisionTableOutputLevelsPort,
    private val extract: ExtractDecisionTablePort,
    private val extracted: GetDecisionTableExtractedDataPort,
    private val accessTags: GetCachedDecisionTableAccessTagsPort,
    private val history: GetDecisionTableHistoryPort,
    private val historical: GetHistoricalDecisionTablePort,
    private val restore: RestoreHistoricalDecisionTablePort,
    private val export: ExportDecisionTablePort,
    private val exportXlsx: ExportDecisionTableToXlsxPort,
    private val exportList: ExportDecisionTableListPort,
    private val exportHistorical: ExportHistoricalDecisionTablePort,
    private val importXlsx: ImportXlsxDecisionTablePort,
    private val importZip: ImportZipDecisionTablesPort,
    private val updateModel: UpdateAiModelSourcePort,
    private val getModel: GetAiModelSourcePort,
    private val getModelFile: GetAiModelSourceFilePort,
    private val getHistoricalModel: GetHistoricalAiModelSourcePort,
    private val importCsv: ImportCsvMatrixPort,
    private val search: SearchMatrixPort,
    private val sessions: WorkSessionBinder,
    private val createTag: CreateTagPort,
    private val setTags: SetTagsPort,
) {
    // Runs after each test so that an authentication set by one test never carries over into the
    // next.
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    // Builds a table with the inputs product and age and the output rate. The label argument only
    // renames the product input level: the table label stays "Rates", and the description embeds
    // the code, which the first test checks.
    private fun table(code: String, label: String = "Product", aiModel: Boolean = false, tags: Set<String>? = null) = DecisionTable(
        code, label = "Rates", description = "rates of $code", isAiModelSource = aiModel, tags = tags,
        input = Input(listOf(InputLevel(code = "product", label = label, type = "string"), InputLevel(code = "age", label = "Age", type = "integer"))),
        output = Output(listOf(OutputLevel(code = "rate", label = "Rate", type = "number")), emptyList()),
    )

    /** A new table with the rows of [csv] (product;age;rate). */
    private fun newTable(csv: String? = "CAR;18;1.5\nHOUSE;40;0.7", profile: String? = null, prefix: String = "DT"): String {
        // The random suffix keeps codes unique across tests and runs, since creating a taken code
        // is refused.
        val code = "$prefix-" + UUID.randomUUID()
        create.handle(CreateDecisionTableEvent(table(code), profile))
        // The CSV header product;age;rate matches the levels built by table(), and the separator
        // passed is ";". With the default csv the table holds CAR/18/1.5 and HOUSE/40/0.7. Passing
        // null leaves the table without rows.
        if (csv != null) importCsv.handle(ImportCsvMatrixEvent(code, profile, file("rows.csv", "product;age;rate\n$csv\n".toByteArray()), ";"))
        return code
    }

    // Wraps the bytes as a multipart upload under the form field name "file", with no content
    // type.
    private fun file(name: String, content: ByteArray) = MockMultipartFile("file", name, null, content)

    // Reads the table under the given profile, or under no profile when it is null.
    private fun current(code: String, profile: String? = null) = get.handle(GetDecisionTableEvent(code, profile))

    // Searches the matrix by the current table id with a first page of 100 rows, which holds all
    // rows of these small tables, and maps each row to its cell values as strings.
    private fun rows(code: String, profile: String? = null) = current(code, profile).let { t ->
        search.handle(SearchMatrixEvent(t.id!!, code, null, PageRequest.of(0, 100))).map { it.rows }
    }

    // Reads the first sheet, skips the header row and takes the first three cells of each row as
    // strings, with null for a missing cell, so the result compares directly with rows().
    private fun workbookRows(content: ByteArray) = XSSFWorkbook(content.inputStream()).use { wb ->
        wb.getSheetAt(0).drop(1).map { r -> (0 until 3).map { r.getCell(it)?.stringCellValue } }
    }

    // Reads entry names lazily until nextEntry returns null, keeping their order in the archive.
    private fun zipNames(content: ByteArray) = ZipInputStream(content.inputStream()).use { z ->
        generateSequence { z.nextEntry }.map { it.name }.toList()
    }

    @Test
    fun `a table created with levels is found, listed, counted, and a taken code is refused`() {
        val code = newTable()
        val table = current(code)
        assertEquals(listOf("product", "age"), table.input.levels.map { it.code })
        assertEquals("rates of $code", table.description)
        assertEquals(listOf("rate"), outputLevels.handle(GetDecisionTableOutputLevelsEvent(code)))
        // An unknown code yields null output levels rather than an error.
        assertNull(outputLevels.handle(GetDecisionTableOutputLevelsEvent("NONE-" + UUID.randomUUID())))
        // Passing the code in lower case still finds the table, so the existence check is expected
        // to match regardless of case and to return the stored code.
        assertEquals(code, exist.handle(ExistDecisionTableEvent(code.lowercase())).get())
        val other = newTable(null)
        // With oldCode set to another table, the code still counts as taken.
        assertEquals(code, exist.handle(ExistDecisionTableEvent(code, oldCode = other)).get())
        // With oldCode equal to the code itself nothing is reported, so keeping a table's own code
        // is not a clash.
        assertTrue(exist.handle(ExistDecisionTableEvent(code, oldCode = code)).isEmpty)
        val filter = GetDecisionTableListEvent.Filters(code = code)
        assertEquals(listOf(code), list.handle(GetDecisionTableListEvent(filter, PageRequest.of(0, 10))).map { it.code })
        assertEquals(1, count.handle(CountDecisionTablesEvent(CountDecisionTablesEvent.Filters(code = code))))
        // A table created without tags has an empty read access list, while an unknown code gives
        // null.
        assertEquals(emptyList<String>(), accessTags.handle(GetCachedDecisionTableAccessTagsEvent(code))!!.codeReadAccess)
        assertNull(accessTags.handle(GetCachedDecisionTableAccessTagsEvent("NONE-" + UUID.randomUUID())))
        assertThrows<DecisionTableAlreadyExistsStudioException> { create.handle(CreateDecisionTableEvent(table(code), null)) }
    }

    @Test
    fun `a table is updated only in the work session that opened it`() {
        val code = newTable()
        // The changed table carries only the code, the new description and the same input and
        // output levels.
        val changed = table(code).let { DecisionTable(code, description = "changed", input = it.input, output = it.output) }
        // The update is refused before any work session has opened the table.
        assertThrows<DecisionTableNotInOpenSessionException> { update.handle(UpdateDecisionTableEvent(changed)) }
        // A random user is signed in before the session is bound; signOut removes it after the
        // test.
        SecurityContextHolder.getContext().authentication = TestingAuthenticationToken("dt-" + UUID.randomUUID(), "secret")
        sessions.computeWithBoundSession(true) {
            open.handle(OpenDecisionTableEvent(code))
            update.handle(UpdateDecisionTableEvent(changed))
            assertEquals("changed", current(code).description)
            // The rows imported before the table was opened are still read inside the session
            // after the update.
            assertEquals(listOf(listOf("CAR", "18", "1.5"), listOf("HOUSE", "40", "0.7")), rows(code))
        }
        // Read after the session block, the table still has the changed description.
        assertEquals("changed", get.handle(GetDecisionTableEvent(code, null)).description)
        // The onlySessionChanged filter must still list and count the table after the session
        // block.
        val changedInSession = GetDecisionTableListEvent.Filters(code = code, onlySessionChanged = true)
        assertEquals(listOf(code), list.handle(GetDecisionTableListEvent(changedInSession, PageRequest.of(0, 10))).map { it.code })
        assertEquals(1, count.handle(CountDecisionTablesEvent(CountDecisionTablesEvent.Filters(code = code, onlySessionChanged = true))))
        // With head set to true, the original description is returned instead of the changed one.
        assertEquals("rates of $code", get.handle(GetDecisionTableEvent(code, null, head = true)).description)
    }

    @Test
    fun `the access tags of a table created with an access-control tag, and of one tagged in a work session, are cached`() {
        // The tag code gets a random suffix so each run creates a fresh tag before any table uses
        // it.
        val vip = "Vip" + UUID.randomUUID().toString().take(8)
        createTag.handle(CreateTagEvent(vip, null, true))
        // A random user holding a single granted authority is signed in before the tagged table is
        // created.
        SecurityContextHolder.getContext().authentication =
            UsernamePasswordAuthenticationToken("dt-" + UUID.randomUUID(), null, listOf(SimpleGrantedAuthority("PAR_W_ALL")))
        val tagged = "DT-" + UUID.randomUUID()
        create.handle(CreateDecisionTableEvent(table(tagged, tags = setOf(vip)), null))
        // Tagging the table at creation puts the tag in the cached read access list.
        assertEquals(listOf(vip), accessTags.handle(GetCachedDecisionTableAccessTagsEvent(tagged))!!.codeReadAccess)

        val plain = newTable(null)
        sessions.computeWithBoundSession(true) {
            open.handle(OpenDecisionTableEvent(plain))
            // The plain table is first opened in a bound session, then gets the tag through the
            // tag port with the type DECISION_TABLE.
            setTags.handle(SetTagsEvent(SetTagsEvent.Type.DECISION_TABLE, listOf(SetTagsEvent.Element(plain, setOf(vip))), false, null))
        }
        // For a table tagged this way, the tag shows up in the cached write access list.
        assertEquals(listOf(vip), accessTags.handle(GetCachedDecisionTableAccessTagsEvent(plain))!!.codeWriteAccess)
    }

    @Test
    fun `a table is renamed and duplicated with its rows, a taken code is refused, a deleted one is gone`() {
        val code = newTable()
        val renamed = code + "-R"
        // After the rename, the old code no longer exists.
        rename.handle(RenameDecisionTableEvent(code, renamed))
        assertTrue(exist.handle(ExistDecisionTableEvent(code)).isEmpty)
        val copy = code + "-C"
        // Duplicating the renamed table under the suffix -C copies its rows, which the next line
        // checks.
        duplicate.handle(DuplicateDecisionTableEvent(renamed, copy))
        assertEquals(rows(renamed), rows(copy))
        // Renaming onto the copy's code is refused because that code is taken.
        assertThrows<DecisionTableAlreadyExistsStudioException> { rename.handle(RenameDecisionTableEvent(renamed, copy)) }
        delete.handle(DeleteDecisionTableEvent(setOf(copy)))
        assertThrows<DecisionTableNotFoundStudioException> { current(copy) }
        // Deleting the copy leaves the renamed table with both of its rows.
        assertEquals(2, rows(renamed).size)
    }

    @Test
    fun `a table exported to a workbook imports back with the same rows`() {
        val code = newTable()
        val before = rows(code)
        // The workbook export needs only the code. The general export below is given the full
        // current table, and both must give the same rows.
        val xlsx = exportXlsx.handle(ExportDecisionTableEvent(DecisionTable(code)))
        assertTrue(xlsx.filename.endsWith(".xlsx"))
        assertEquals(before, workbookRows(xlsx.content))
        assertEquals(before, workbookRows(export.handle(ExportDecisionTableEvent(current(code))).content))
        // Importing the workbook under a different target code is refused, because the code in the
        // file does not match.
        assertThrows<ImportDecisionTableCodeMismatchException> {
            importXlsx.handle(ImportXlsxDecisionTableEvent(ImportedFile("t.xlsx", xlsx.content), targetCode = "$code-X"))
        }
        // The table is deleted first, so the import has to recreate it from the workbook alone.
        delete.handle(DeleteDecisionTableEvent(setOf(code)))
        val result = importXlsx.handle(ImportXlsxDecisionTableEvent(ImportedFile("t.xlsx", xlsx.content), targetCode = code))
        // The import reports one result, for this code, with the status INFO.
        assertEquals(listOf(code to ImportStatus.INFO), result.results.map { it.code to it.status })
        assertEquals(before, rows(code))
        assertEquals(listOf("product", "age"), current(code).input.levels.map { it.code })
    }

    @Test
    fun `bad workbooks and cell values are refused`() {
        val garbage = ImportedFile("bad.xlsx", "not a workbook".toByteArray())
        // With a target code the bad file throws, but without one the import instead reports a
        // single ERROR result.
        assertThrows<ImportDecisionTableException> { importXlsx.handle(ImportXlsxDecisionTableEvent(garbage, targetCode = "ANY")) }
        assertEquals(ImportStatus.ERROR, importXlsx.handle(ImportXlsxDecisionTableEvent(garbage)).results.single().status)
        val code = "DT-" + UUID.randomUUID()
        // Exports a fresh table and edits the JSON in the first cell of the second row of the
        // second sheet, swapping a boolean value for a string. It then writes the workbook as the
        // only entry of a zip.
        val badConfig = XSSFWorkbook(exportXlsx.handle(ExportDecisionTableEvent(DecisionTable(newTable()))).content.inputStream()).use { wb ->
            val row = wb.getSheetAt(1).getRow(1)
            val json = row.getCell(0).stringCellValue.replace("\"distinct\" : false", "\"distinct\" : \"maybe\"")
            row.removeCell(row.getCell(0))
            row.createCell(0).setCellValue(json)
            ByteArrayOutputStream().also { out -> ZipOutputStream(out).use { z -> z.putNextEntry(ZipEntry("bad.xlsx")); wb.write(z) } }
        }.toByteArray()
        assertThrows<ImportDecisionTableException> { importZip.handle(ImportZipDecisionTablesEvent(ImportedFile("bad.zip", badConfig))) }
        // This archive's .xlsx entry holds another zip containing one text entry, so its name says
        // workbook while its content is not one.
        val notXlsx = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z -> z.putNextEntry(ZipEntry("plain.xlsx")); ZipOutputStream(z).run { putNextEntry(ZipEntry("a.txt")); finish() } }
        }.toByteArray()
        assertThrows<ImportDecisionTableException> { importZip.handle(ImportZipDecisionTablesEvent(ImportedFile("plain.zip", notXlsx))) }
        // The product input level label holds a control character, and exporting it is refused
        // with InvalidXlsxCellValueException.
        create.handle(CreateDecisionTableEvent(table(code, label = "bad\u0007label"), null))
        assertThrows<InvalidXlsxCellValueException> { exportXlsx.handle(ExportDecisionTableEvent(DecisionTable(code))) }
    }

    @Test
    fun `tables exported as a zip of workbooks import back, extracts list their digests`() {
        // A fresh profile keeps the extracted digests limited to the two tables created here.
        val profile = "P-" + UUID.randomUUID()
        val first = newTable(profile = profile)
        val second = newTable("VAN;25;2.0", profile = profile)
        val digests = extracted.handle(profile)
        assertEquals(setOf(first, second), digests.keys)
        // The extract is a workbook whose first sheet holds, in its second row, the table code and
        // the same digest that the extracted-data port returned.
        val extractSheet = XSSFWorkbook(extract.handle(ExtractDecisionTableEvent(listOf(first), profile)).inputStream()).getSheetAt(0)
        assertEquals(listOf(first, digests.getValue(first).digest), (0..1).map { extractSheet.getRow(1).getCell(it).stringCellValue })
        val expected = listOf(first, second).associateWith { rows(it, profile) }
        // The list export zips one entry per table.
        val zip = exportList.handle(ExportDecisionTableListEvent(setOf(first, second), profile))
        assertEquals(2, zipNames(zip).size)
        // Both tables are deleted under the profile before the zip is imported back, so the import
        // must recreate them with the same rows.
        delete.handle(DeleteDecisionTableEvent(setOf(first, second), profile))
        val result = importZip.handle(ImportZipDecisionTablesEvent(ImportedFile("tables.zip", zip), profile))
        assertEquals(setOf(first, second), result.results.map { it.code }.toSet())
        assertEquals(expected, listOf(first, second).associateWith { rows(it, profile) })
    }

    @Test
    fun `an alias exports its master's rows in its own columns, and once in a zip with its master`() {
        val profile = "P-" + UUID.randomUUID()
        val master = newTable(profile = profile)
        val alias = "$master-A"
        val levels = table(master)
        // The alias lists the master's input levels in reverse order, age before product, and is
        // flagged as slave of the master.
        create.handle(CreateDecisionTableEvent(DecisionTable(alias, input = Input(levels.input.levels.reversed()), output = levels.output,
            isSlave = true, masterName = master), profile))
        // These are the master's rows with the first two columns swapped to follow the alias's own
        // level order, for example CAR;18 becomes 18;CAR.
        val expected = listOf(listOf("18", "CAR", "1.5"), listOf("40", "HOUSE", "0.7"))
        assertEquals(expected, workbookRows(exportXlsx.handle(ExportDecisionTableEvent(DecisionTable(alias), profile)).content))
        assertEquals(expected, workbookRows(export.handle(ExportDecisionTableEvent(current(alias, profile), profile)).content))
        // Exporting master and alias together must produce one entry for each. Stripping the last
        // two dash-separated parts of each entry name is expected to leave the table code.
        val names = zipNames(exportList.handle(ExportDecisionTableListEvent(setOf(master, alias), profile)))
        assertEquals(listOf(master, alias), names.map { it.substringBeforeLast('-').substringBeforeLast('-') }.sorted())
    }

    @Test
    fun `an older version is read, exported and restored from the history`() {
        val code = newTable()
        // Keeps the id of the version holding the two default rows, before the next import
        // replaces them.
        val olderId = current(code).id
        // Importing one BIKE row creates a newer version.
        importCsv.handle(ImportCsvMatrixEvent(code, null, file("rows.csv", "product;age;rate\nBIKE;20;3.0\n".toByteArray()), ";"))
        val entries = history.handle(GetDecisionTableHistoryEvent(code))
        // Exactly one history entry is marked actual, and it points to the current version.
        assertEquals(listOf(true), entries.filter { it.actual }.map { it.elementId == current(code).id })
        // The creation is the last entry of the history.
        assertEquals(Operation.CREATE, entries.last().operation)
        val older = entries.single { it.elementId == olderId }
        assertEquals(code, historical.handle(GetHistoricalDecisionTableEvent(older.elementId)).code)
        val oldRows = listOf(listOf("CAR", "18", "1.5"), listOf("HOUSE", "40", "0.7"))
        // Exporting the older version gives its two original rows, not the BIKE row.
        assertEquals(oldRows, workbookRows(exportHistorical.handle(ExportHistoricalDecisionTableEvent(older.elementId, code)).content))
        // Restoring takes the id of the history entry, not the element id of the version.
        restore.handle(RestoreHistoricalDecisionTableEvent(code, older.id))
        assertEquals(oldRows, rows(code))
        // An unknown history id is refused as not found.
        assertThrows<DecisionTableNotFoundStudioException> { restore.handle(RestoreHistoricalDecisionTableEvent(code, -1)) }
    }

    @Test
    fun `an AI model is stored, read, exported in a zip with its table and imported back`() {
        val code = "AI-" + UUID.randomUUID()
        // With aiModel set to true, table() creates the table as an AI model source.
        create.handle(CreateDecisionTableEvent(table(code, aiModel = true), null))
        // This is the id of the version from before any model file was uploaded.
        val before = current(code).id!!
        val model = byteArrayOf(7, 1, 2, 3)
        updateModel.handle(UpdateAiModelSourceEvent(DecisionTable(code), AiModelSource("rates.onnx", Date()), model))
        // Storing the model creates a new version with a new id, which the model reads below use.
        val id = current(code).id!!
        assertEquals("rates.onnx", getModel.handle(GetAiModelSourceEvent(id, code)).fileName)
        assertArrayEquals(model, getModelFile.handle(GetAiModelSourceFileEvent(id, code)).fileContent)
        // Asking for a historical model under the id from before the upload fails.
        assertThrows<HistoricalAiModelNotFoundStudioException> { getHistoricalModel.handle(GetHistoricalAiModelSourceEvent(before, 11)) }
        updateModel.handle(UpdateAiModelSourceEvent(DecisionTable(code), AiModelSource("new.onnx", Date()), byteArrayOf(9)))
        assertEquals("new.onnx", getModel.handle(GetAiModelSourceEvent(current(code).id!!, code)).fileName)
        // Restores the history entry of the version that held the first model, so the first bytes
        // come back.
        restore.handle(RestoreHistoricalDecisionTableEvent(code, history.handle(GetDecisionTableHistoryEvent(code)).single { it.elementId == id }.id))
        assertArrayEquals(model, getModelFile.handle(GetAiModelSourceFileEvent(current(code).id!!, code)).fileContent)
        // Exporting with a model source and its bytes gives a zip rather than a bare workbook.
        val zip = export.handle(ExportDecisionTableEvent(current(code), aiModelSource = AiModelSource("rates.onnx", null), aiModelSourceFileContent = model))
        // The zip holds the workbook first and then the model file.
        assertEquals(listOf("xlsx", "onnx"), zipNames(zip.content).map { it.substringAfterLast('.') })
        delete.handle(DeleteDecisionTableEvent(setOf(code)))
        // The zip import recreates the table as an AI model source, together with its model bytes.
        importZip.handle(ImportZipDecisionTablesEvent(ImportedFile("model.zip", zip.content)))
        val imported = current(code)
        assertTrue(imported.isAiModelSource)
        assertArrayEquals(model, getModelFile.handle(GetAiModelSourceFileEvent(imported.id!!, code)).fileContent)
    }
}
