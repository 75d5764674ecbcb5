/*
 * Integration tests for SearchExternalPort. Each test builds decision tables, functions, flows or
 * domain configuration inside the signed-in user's work session, then searches for a phrase unique
 * to the test. Every search goes through `find`, which fixes the phrase and profile, so tests vary
 * only the SearchConfiguration. Results are compared as whole SearchResult values or as "name:
 * additionalInfo" strings built by `places`.
 */
package io.oblevik.studio.adapter.search

import io.oblevik.core.mp.api.dto.*
import io.oblevik.core.mp.api.dto.domain.*
import io.oblevik.core.mp.api.dto.function.*
import io.oblevik.core.mp.service.*
import io.oblevik.core.mp.service.domain.*
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementPort
import io.oblevik.studio.app.search.out.port.*
import io.oblevik.studio.app.search.out.port.SearchExternalQuery.SearchConfiguration
import io.oblevik.studio.app.search.out.port.SearchExternalQuery.SearchConfiguration.DecisionTableMatrixCellValueSearchConfiguration as Cells
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType.VALUE
import io.oblevik.studio.domain.search.*
import io.oblevik.studio.domain.search.DecisionTableElement.*
import io.oblevik.studio.domain.search.DomainElement.*
import io.oblevik.studio.domain.search.FunctionElement.*
import io.oblevik.studio.domain.search.DecisionTableMatrixCellValueSearchMode as Mode
import io.oblevik.studio.domain.search.SearchResult.Entry
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class SearchExternalAdapterTest {

    @Autowired lateinit var search: SearchExternalPort
    @Autowired lateinit var tables: ParameterManager
    @Autowired lateinit var functions: FunctionManager
    @Autowired lateinit var flows: FlowManager
    @Autowired lateinit var binder: WorkSessionBinder
    @Autowired lateinit var domainTypes: DomainTypeService
    @Autowired lateinit var updateElement: UpdateDomainConfigurationElementPort

    /**
     * Removing the dashes keeps the phrase "zq" followed by ten letters and digits, with no
     * separator characters.
     */
    private val id = UUID.randomUUID().toString().replace("-", "").take(10)
    private val phrase = "zq$id"
    private val profile = "SEARCH$id"
    private val cell = DecisionTableMatrixElement.DECISION_TABLE_MATRIX_CELL_VALUE

    private fun signIn(user: String) {
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken("$user-$id", null, emptyList())
    }

    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /** Made in the user's work session. */
    private fun table(code: String, vararg rows: Array<String?>, source: String = "policy.age") = binder.computeWithBoundSession(true) {
        val table = tables.createParameter(ParameterDto().also { dt ->
            dt.code = code
            dt.inputLevels = mutableListOf(InputLevelDto().also { it.code = "age"; it.source = source })
            dt.outputLevels = mutableListOf(OutputLevelDto().also { it.code = "rate" })
        }, profile)!!
        tables.addRows(table.id, rows.toList())
    }

    /**
     * Taking the manager as a parameter lets both functions and flows (via FlowManager) be created
     * the same way, with `body` as their code.
     */
    private fun function(manager: FunctionVersionsManager, code: String, body: String) = binder.computeWithBoundSession(true) {
        manager.createOrUpdate(FunctionDto().also { it.name = code; it.impl = FunctionImplDto().also { impl -> impl.body = body } }, profile)
    }

    private fun find(configuration: SearchConfiguration) = search.search(SearchExternalQuery(phrase, profile, configuration)).result

    /**
     * `like` chooses substring over whole-word matching, `first` keeps one hit per table, and
     * `table` limits the search to one table code. Only cell values are searched.
     */
    private fun cells(mode: Mode, table: String? = null, like: Boolean = true, first: Boolean = false) =
        find(SearchConfiguration(like, first, decisionTableMatrixElements = setOf(cell), decisionTableMatrixCellValueConfiguration = Cells(mode, table)))

    private fun SearchResult.cells() = decisionTableMatrixEntries.places()

    /**
     * For example, this gives "a<id>: row 1, age". A null additionalInfo prints as "null".
     */
    private fun List<Entry>.places() = map { "${it.location.name}: ${it.location.additionalInfo}" }

    @Test
    fun `a phrase in one table's values and one function's body is found there only, and only in the user's session`() {
        signIn("searcher")
        table("dt$id", arrayOf("18", "a $phrase b"), arrayOf("30", "2.25"))
        function(functions, "fn$id", "def x = 1\nreturn '$phrase' + '$phrase'")
        function(flows, "flow$id", "run('$phrase')")
        val asked = SearchConfiguration(
            decisionTableElements = setOf(DECISION_TABLE_CODE, DECISION_TABLE_DESCRIPTION),
            decisionTableMatrixElements = setOf(cell), functionElements = setOf(FUNCTION_CODE, FUNCTION_BODY))
        // The table's code and description do not contain the phrase, so decisionTableEntries is
        // empty. Flows are not asked for, so flowEntries is empty even though the flow contains
        // the phrase. A body hit shows only the matching line, and its count of 2 is the two
        // occurrences in that line.
        assertEquals(SearchResult(
            decisionTableEntries = emptyList(),
            decisionTableMatrixEntries = listOf(Entry(cell, Entry.Location("dt$id", "row 1, rate"), 1, "a $phrase b")),
            functionEntries = listOf(Entry(FUNCTION_BODY, Entry.Location("fn$id", null), 2, "return '$phrase' + '$phrase'")),
            flowEntries = emptyList(), domainEntries = emptyList(), contextEntries = emptyList(), searchReachedLimit = false
        ), find(asked))

        signIn("someone-else")
        // Another user does not see elements that are still in the searcher's work session.
        val unpublished = find(asked)
        assertTrue(unpublished.decisionTableMatrixEntries.isEmpty() && unpublished.functionEntries.isEmpty())
    }

    @Test
    fun `matrix cells are searched by levels, in one table, as whole words, once per table and up to the limit`() {
        signIn("searcher")
        // Table "a" has the phrase as the whole age value in row 1, as the whole rate value in row
        // 2, and inside a longer rate value in row 3.
        table("a$id", arrayOf(phrase, "x"), arrayOf("y", phrase), arrayOf("1", "x${phrase}x"))
        table("b$id", arrayOf(phrase, "z"))
        assertEquals(listOf("a$id: row 1, age", "b$id: row 1, age"), cells(Mode.INPUT_LEVELS).cells())
        assertEquals(listOf("a$id: row 2, rate", "a$id: row 3, rate"), cells(Mode.OUTPUT_LEVELS).cells())
        // Whole-word matching drops row 3, where the phrase sits inside "x…x".
        assertEquals(listOf("a$id: row 2, rate"), cells(Mode.OUTPUT_LEVELS, like = false).cells())
        // With `first`, each table gives only its earliest hit, so table "a" yields row 1 only.
        assertEquals(listOf("a$id: row 1, age", "b$id: row 1, age"), cells(Mode.ALL_LEVELS, first = true).cells())
        // The upper-case code "B<id>" still selects table "b<id>", so the table filter ignores
        // case.
        assertEquals(listOf("b$id: row 1, age"), cells(Mode.ALL_LEVELS, "B$id").cells())

        // 501 rows all hold the phrase in the rate column, one more than the 500 entries returned.
        table("many$id", *Array(501) { arrayOf<String?>("$it", phrase) })
        val limited = cells(Mode.OUTPUT_LEVELS, "many$id")
        assertEquals(500, limited.decisionTableMatrixEntries.size)
        assertTrue(limited.searchReachedLimit)
    }

    @Test
    fun `usages of a table leave out the table itself, and flows and domain values are searched`() {
        signIn("searcher")
        table(phrase, arrayOf("1", "2"))
        table("user$id", arrayOf("1", "2"), source = "$phrase.age")
        function(flows, "flow$id", "def a_$phrase = 1\nrun('$phrase')")
        val codes = setOf(DECISION_TABLE_CODE, DECISION_TABLE_LEVEL_VALUE_SOURCE)
        // The table named by the phrase matches on its code, with no additionalInfo. "user"
        // matches on its age level's source.
        assertEquals(listOf("$phrase: null", "user$id: age"), find(SearchConfiguration(false, decisionTableElements = codes)).decisionTableEntries.places())
        // As a usages search, it leaves out the table whose code is the phrase. In the flow body,
        // "a_<phrase>" is not a whole word, so only the run line matches.
        val usages = find(SearchConfiguration(false, findUsagesTarget = FindUsagesTarget.PARAMETER, decisionTableElements = codes,
            flowElements = setOf(FlowElement.FLOW_BODY)))
        assertEquals(listOf("user$id: age"), usages.decisionTableEntries.places())
        assertEquals(listOf(Entry(FlowElement.FLOW_BODY, Entry.Location("flow$id", null), 1, "run('$phrase')")), usages.flowEntries)

        val root = domainTypes.saveHeader(DomainTypeDto().apply { code = "Root"; isRootType = true }, profile)
        domainTypes.save(DomainTypeAttributeDto().apply { typeId = root.id; code = "color" }, DomainTypeAttributeActions.NO_CHANGES, null, profile)
        // The root element "/" gets a value for the type attribute "color" and a local attribute
        // "note", and both contain the phrase.
        updateElement.handle(UpdateDomainConfigurationElementEvent("/", "Root", null, null,
            listOf(UpdateDomainConfigurationElementEvent.Attribute("color", UpdateDomainConfigurationElementEvent.AttributeValue("dark $phrase", VALUE))),
            listOf(UpdateDomainConfigurationElementEvent.DynamicAttribute("note", "Note", null, "string", UpdateDomainConfigurationElementEvent.AttributeValue(phrase, VALUE))),
            emptyList(), profile))
        val other = find(SearchConfiguration(domainElements = setOf(DOMAIN_ATTRIBUTE_VALUE, DOMAIN_LOCAL_ATTRIBUTE_VALUE)))
        // Domain entries carry the element path "/" as name and the attribute code as
        // additionalInfo.
        assertEquals(listOf("DOMAIN_ATTRIBUTE_VALUE / color", "DOMAIN_LOCAL_ATTRIBUTE_VALUE / note"),
            other.domainEntries.map { "${it.element} ${it.location.name} ${it.location.additionalInfo}" })
    }
}
