/*
 * Spring Boot integration tests drive the matrix ports end to end, using decision tables created
 * through ParameterManagerWrapper. Each test makes a fresh table with a random code. It imports
 * CSV rows, reads them back through search and count, edits them with update, and compares
 * versions with diff. The table id is looked up again after every write, because the tests treat
 * the ids from before and after an update as separate versions, and the older one keeps its rows.
 * Session comparison and the onlyChanged flag are checked on both search and count.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.core.mp.api.dto.InputLevelDto
import io.oblevik.core.mp.api.dto.OutputLevelDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.MatrixImportErrorStudioException
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixResult
import io.oblevik.studio.app.matrix.out.port.CountMatrixPort
import io.oblevik.studio.app.matrix.out.port.DiffMatrixPort
import io.oblevik.studio.app.matrix.out.port.ImportCsvMatrixPort
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.matrix.out.port.UpdateMatrixPort
import io.oblevik.studio.app.matrix.out.port.ValidationDecodeUtilsPort
import io.oblevik.studio.app.matrix.usecase.CountMatrixEvent
import io.oblevik.studio.app.matrix.usecase.DiffMatrixEvent
import io.oblevik.studio.app.matrix.usecase.ImportCsvMatrixEvent
import io.oblevik.studio.app.matrix.usecase.MatrixEntryEvent
import io.oblevik.studio.app.matrix.usecase.MatrixEntryUpdateAction
import io.oblevik.studio.app.matrix.usecase.SearchMatrixEvent
import io.oblevik.studio.app.matrix.usecase.SessionComparison
import io.oblevik.studio.app.matrix.usecase.UpdateMatrixEvent
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.matrix.MatrixEntry
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.data.domain.PageRequest
import org.springframework.mock.web.MockMultipartFile

/**
 * The ports come in through the constructor, and the whole application context starts, so every
 * call goes through the real adapters and storage.
 */
@SpringBootTest(classes = [StudioApplication::class])
class MatrixAdaptersTest(
    @param:Autowired private val tables: ParameterManagerWrapper,
    @param:Autowired private val importCsv: ImportCsvMatrixPort,
    @param:Autowired private val search: SearchMatrixPort,
    @param:Autowired private val count: CountMatrixPort,
    @param:Autowired private val update: UpdateMatrixPort,
    @param:Autowired private val diff: DiffMatrixPort,
    @param:Autowired private val decode: ValidationDecodeUtilsPort,
) {

    /** A new table RATE-... with inputs product (string), age (integer) and output rate (number). */
    private fun newTable(): String {
        // The random suffix keeps table codes apart between tests and runs that share one context
        // and store.
        val code = "RATE-" + UUID.randomUUID()
        tables.create(ParameterDto().also { p ->
            p.code = code
            // The order of the levels sets the column order of every row (product, age, rate), and
            // both the CSV columns and the expected row lists follow it.
            p.inputLevels = mutableListOf(input("product", "string"), input("age", "integer"))
            p.outputLevels = mutableListOf(OutputLevelDto().also { it.code = "rate"; it.type = "number" })
        }, null)
        return code
    }

    private fun input(code: String, type: String) = InputLevelDto().also { it.code = code; it.type = type }

    private fun csv(text: String) = MockMultipartFile("file", "rows.csv", "text/csv", text.toByteArray())

    /**
     * Reads the current id for a code from the table manager, so it must be called again after
     * each import or update to reach the newest version.
     */
    private fun id(code: String) = tables.getParameterOrThrow(code, null).id

    /**
     * Searches page 0 with room for 50 rows under the code "T". The varargs are spread into an
     * array, so a call with no query passes an empty array. By default there is no session
     * comparison and no changed-only filter.
     */
    private fun rows(id: Int, vararg query: String, comparison: SessionComparison? = null, onlyChanged: Boolean = false) =
        search.handle(SearchMatrixEvent(id, "T", arrayOf(*query), PageRequest.of(0, 50), comparison, onlyChanged))

    @Test
    fun `rows imported from csv are found, counted, changed, and the diff shows the change`() {
        val code = newTable()
        // The header line product;age;rate does not become a row: the search below expects exactly
        // the three data lines.
        val result = importCsv.handle(ImportCsvMatrixEvent(code, null, csv("product;age;rate\nCAR;18;1.5\nCAR;30;1.1\nHOUSE;40;0.7\n"), ";"))
        assertEquals(ImportCsvMatrixResult.SUCCESS, result)
        val imported = id(code)
        val all = rows(imported)
        assertEquals(listOf(listOf("CAR", "18", "1.5"), listOf("CAR", "30", "1.1"), listOf("HOUSE", "40", "0.7")), all.map { it.rows })
        // The lower-case part "hou" is expected to find HOUSE, so the filter matches part of a
        // value without regard to case.
        assertEquals(listOf(listOf("HOUSE", "40", "0.7")), rows(imported, "hou").map { it.rows })
        assertEquals(2, count.handle(CountMatrixEvent(imported, arrayOf("CAR"))))
        // Page 1 of size 2 over three rows holds only the third row. This call passes a null query
        // and the table's own code instead of "T".
        assertEquals(1, search.handle(SearchMatrixEvent(imported, code, null, PageRequest.of(1, 2))).size)

        // Destructuring relies on the row order asserted just above.
        val (car18, car30, house) = all
        // One batch mixes all three actions. The CREATE entry has no id yet and uses 0. The DELETE
        // entry repeats the row's values, with their nullability asserted away by !!.
        update.handle(UpdateMatrixEvent(DecisionTable(code), null, listOf(
            MatrixEntryEvent(MatrixEntryUpdateAction.UPDATE, MatrixEntry(car30.id, listOf("CAR", "30", "1.3"))),
            MatrixEntryEvent(MatrixEntryUpdateAction.DELETE, MatrixEntry(house.id, house.rows.map { it!! })),
            MatrixEntryEvent(MatrixEntryUpdateAction.CREATE, MatrixEntry(0, listOf("BIKE", "16", "2.0"))),
        )))
        val changed = id(code)
        val now = rows(changed)
        assertEquals(setOf(listOf("CAR", "18", "1.5"), listOf("CAR", "30", "1.3"), listOf("BIKE", "16", "2.0")), now.map { it.rows }.toSet())
        assertEquals(3, rows(imported).size, "the imported version keeps its rows")

        // The created BIKE row and the row updated to 1.3 are the only new entries. CAR 18 keeps
        // its id unchanged, and HOUSE is gone, so a diff against the imported version lists
        // exactly these two ids.
        val newIds = now.filter { it.rows[0] == "BIKE" || it.rows[2] == "1.3" }.map { it.id }.toSet()
        assertEquals(newIds, diff.handle(DiffMatrixEvent(changed, imported)).changedEntryIds.toSet())
        // With no base version, every row of the changed version counts as changed.
        assertEquals(now.map { it.id }.toSet(), diff.handle(DiffMatrixEvent(changed, null)).changedEntryIds.toSet())

        val comparison = SessionComparison(imported)
        // Comparing with the imported version flags the same two rows as sessionChanged, while CAR
        // 18 stays unflagged.
        assertEquals(newIds, rows(changed, comparison = comparison).filter { it.sessionChanged }.map { it.id }.toSet())
        assertFalse(rows(changed, comparison = comparison).single { it.id == car18.id }.sessionChanged)
        assertEquals(newIds, rows(changed, comparison = comparison, onlyChanged = true).map { it.id }.toSet())
        // An empty query with the comparison and onlyChanged=true counts just the two changed
        // rows.
        assertEquals(2, count.handle(CountMatrixEvent(changed, emptyArray(), comparison, true)))
    }

    @Test
    fun `values not of a level's type are refused and the rows stay, an unknown table is not found`() {
        val code = newTable()
        // Seeds one valid row, so the failed import below can be shown to leave it in place.
        importCsv.handle(ImportCsvMatrixEvent(code, null, csv("CAR,18,1.5\n"), ","))
        val error = assertThrows<MatrixImportErrorStudioException> {
            // This file has two faults: a non-integer age in row 1, and a row 2 with only two
            // values. The exception is expected to report both of them, not stop at the first.
            importCsv.handle(ImportCsvMatrixEvent(code, null, csv("CAR,eighteen,1.5\nCAR,20\n"), ","))
        }
        assertTrue(error.errorMessages.contains("level age: 'eighteen'"), error.errorMessages)
        assertTrue(error.errorMessages.contains("Row 2 has 2 values"), error.errorMessages)
        // After the refused import, the table still holds only the seeded row.
        assertEquals(listOf(listOf("CAR", "18", "1.5")), rows(id(code)).map { it.rows })
        assertThrows<DecisionTableNotFoundStudioException> {
            // Importing into a code that was never created is refused before any rows are read.
            importCsv.handle(ImportCsvMatrixEvent("NO-" + UUID.randomUUID(), null, csv("CAR,18,1.5\n"), ","))
        }
    }

    @Test
    fun `an alias shows and filters its master's rows in its own column order`() {
        val master = newTable()
        importCsv.handle(ImportCsvMatrixEvent(master, null, csv("CAR;18;1.5\nHOUSE;40;0.7\n"), ";"))
        val alias = "ALIAS-" + UUID.randomUUID()
        // The alias is a slave of the master and declares only age and rate. Its rows come from
        // the master's rows, with product dropped and the remaining values kept in the alias's own
        // level order.
        val aliasId = tables.create(ParameterDto().also { p ->
            p.code = alias
            p.isSlave = true
            p.masterName = master
            p.inputLevels = mutableListOf(input("age", "integer"))
            p.outputLevels = mutableListOf(OutputLevelDto().also { it.code = "rate"; it.type = "number" })
        }, null).id
        assertEquals(listOf(listOf("18", "1.5"), listOf("40", "0.7")), rows(aliasId).map { it.rows })
        // The query "4" matches the age 40 row and not 18.
        assertEquals(listOf(listOf("40", "0.7")), rows(aliasId, "4").map { it.rows })
        // Query entries go by column, and the result is 1: the empty first entry leaves age
        // unfiltered, and "1.5" matches the rate of one row.
        assertEquals(1, count.handle(CountMatrixEvent(aliasId, arrayOf("", "1.5"))))
    }

    @Test
    fun `values are checked against simple types`() {
        // Type names are matched without regard to case. Dates are checked against the calendar,
        // so 29 February passes in 2024 but not in 2023. "yes" is not accepted as a boolean, and
        // an unknown type such as Person decodes nothing.
        assertTrue(decode.canDecode("42", "Integer"))
        assertFalse(decode.canDecode("4.2", "integer"))
        assertTrue(decode.canDecode("2024-02-29", "DATE"))
        assertFalse(decode.canDecode("2023-02-29", "date"))
        assertFalse(decode.canDecode("yes", "boolean"))
        assertFalse(decode.canDecode("x", "Person"))
    }
}
