/*
 * Spring Boot integration tests that drive the test-case ports against the running application.
 * The functions and decision tables they use are made by TestedElements under fresh unique names
 * in the TESTS profile. Each test signs in a new random user and clears the security context
 * afterwards. The tests cover storing and looking up named cases, and running them with
 * tolerances, repeats and the profiler. They also cover the stats and call stack reports a run
 * leaves, the workbook export and its conversion back, and loading element arguments and context
 * property descriptions.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.test.TestedElements.Companion.PROFILE
import io.oblevik.studio.adapter.test.exception.ConvertTestCaseException
import io.oblevik.studio.adapter.test.exception.TestCaseAlreadyExistsException
import io.oblevik.studio.app.context.out.port.CreateContextTypeEvent
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersPort
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.TestCaseNotFoundStudioException
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsPort
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsPort
import io.oblevik.studio.app.test.out.port.*
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.*
import java.io.ByteArrayInputStream
import java.math.BigDecimal
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.data.domain.PageRequest
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class TestCaseAdaptersTest(
    @param:Autowired functions: FunctionManagerWrapper,
    @param:Autowired tables: ParameterManagerWrapper,
    @param:Autowired rows: MpCrudService2Wrapper,
    @param:Autowired private val create: CreateTestCasePort,
    @param:Autowired private val get: GetTestCasePort,
    @param:Autowired private val list: GetTestCaseListPort,
    @param:Autowired private val withoutPackage: GetTestCasesWithoutPackagePort,
    @param:Autowired private val update: UpdateTestCasePort,
    @param:Autowired private val delete: DeleteTestCasePort,
    @param:Autowired private val deleteMany: DeleteTestCasesPort,
    @param:Autowired private val run: RunTestCasePort,
    @param:Autowired private val export: ExportTestCasePort,
    @param:Autowired private val convert: ConvertTestCasePort,
    @param:Autowired private val loadArguments: LoadTestArgumentsPort,
    @param:Autowired private val describe: GetTestCaseContextArgumentDescriptionPort,
    @param:Autowired private val createContextType: CreateContextTypePort,
    @param:Autowired private val functionsStats: GetFunctionsStatsPort,
    @param:Autowired private val tablesStats: GetDecisionTablesStatsPort,
    @param:Autowired private val callStackHeaders: GetCallStackReportHeadersPort,
) {
    private val elements = TestedElements(functions, tables, rows)

    @BeforeEach
    fun signIn() = elements.signIn()

    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * A named case of a freshly created function with no decision table. With the default
     * expectation of 21 it passes, since the function gives 10 * 2 + 1 for a = 10 and bonus 1.
     */
    private fun named(expected: String = "21") = NamedTestCase(elements.unique("tc"), elements.testCase(elements.function(), expected, null, null))

    @Test
    fun `test cases are created, found, listed, updated and deleted`() {
        val testCase = named()
        create.handle(CreateTestCaseEvent(testCase))
        assertEquals(testCase, get.handle(GetTestCaseEvent(testCase.name, PROFILE)))
        // The list reports the signed-in user as the last modifier, which is the random name set
        // by signIn.
        val user = SecurityContextHolder.getContext().authentication!!.name
        assertEquals(user, list.handle(GetTestCaseListEvent()).single { it.name == testCase.name }.modifiedBy)
        assertThrows<TestCaseAlreadyExistsException> { create.handle(CreateTestCaseEvent(testCase)) }

        val changed = testCase.copy(testCase = testCase.testCase.copy(tolerance = Tolerance(ToleranceType.ABSOLUTE, BigDecimal("0.5"))))
        update.handle(UpdateTestCaseEvent(changed))
        // Several names are looked up at once. The unknown name "none" yields nothing rather than
        // an error, and the stored case reflects the tolerance change.
        assertEquals(listOf(changed), withoutPackage.handle(GetTestCasesWithoutPackageEvent(setOf(changed.name, "none"), PROFILE)))

        delete.handle(DeleteTestCaseEvent(testCase.name))
        // After deletion, reading and updating the name both fail as not found, so update does not
        // recreate a missing case.
        assertThrows<TestCaseNotFoundStudioException> { get.handle(GetTestCaseEvent(testCase.name, PROFILE)) }
        assertThrows<TestCaseNotFoundStudioException> { update.handle(UpdateTestCaseEvent(changed)) }

        val more = listOf(named(), named(), named()).onEach { create.handle(CreateTestCaseEvent(it)) }
        deleteMany.handle(DeleteTestCasesEvent(mutableListOf(more[0].name, more[2].name)))
        // The list holds every test case in the database, so it is narrowed to these three names
        // before checking that only the middle one survived the batch delete.
        assertEquals(listOf(more[1].name), list.handle(GetTestCaseListEvent()).map { it.name }.filter { n -> more.any { it.name == n } })
    }

    @Test
    fun `running a test case evaluates the function and the decision table and compares with the expected values`() {
        val function = elements.function()
        val table = elements.table()
        // The function gives 10 * 2 + 1 = 21 as expected. The table maps age 30 to 2.25, which
        // differs from the expected 9, so the run has one success, one failure and no errors.
        val result = run.handle(RunTestCaseEvent(elements.testCase(function, "21", table, "9"), Tolerance(ToleranceType.NO_TOLERANCE), PROFILE))

        assertEquals(listOf(1, 1, 0), listOf(result.successesCount, result.failuresCount, result.errorsCount))
        val fn = result.elements[0] as FunctionElementResult
        assertEquals(ResultType.SUCCESS to "21", fn.resultType to fn.computedResult.rawResult)
        val dt = result.elements[1] as DecisionTableElementResult
        assertEquals(ResultType.FAILURE to "2.25", dt.resultType to dt.computedResult.rawResult)
        // The table's argument is reported with its input level's type, "integer", not the
        // "Integer" the test case gave. The function's argument keeps "BigDecimal".
        assertTrue(ArgumentResult("policy.age", Type("integer"), "30", ArgumentResult.Status.OK) in result.arguments)
        assertTrue(ArgumentResult("$function#a", Type("BigDecimal"), "10", ArgumentResult.Status.OK) in result.arguments)
    }

    @Test
    fun `the tolerance decides how far a computed number may be from the expected one`() {
        val function = elements.function()
        fun outcome(expected: String?, type: ToleranceType, value: String? = null) =
            (run.handle(RunTestCaseEvent(elements.testCase(function, expected, null, null), Tolerance(type, value?.let(::BigDecimal)), PROFILE))
                .elements.single() as FunctionElementResult).resultType

        // Without tolerance, 20.5 misses 21 but "21.00" passes, so the comparison is numeric and
        // ignores scale.
        assertEquals(ResultType.FAILURE, outcome("20.5", ToleranceType.NO_TOLERANCE))
        assertEquals(ResultType.SUCCESS, outcome("21.00", ToleranceType.NO_TOLERANCE))
        // The absolute gap is 0.5, so a bound of 0.5 includes it and a bound of 0.4 does not.
        assertEquals(ResultType.SUCCESS, outcome("20.5", ToleranceType.ABSOLUTE, "0.5"))
        assertEquals(ResultType.FAILURE, outcome("20.5", ToleranceType.ABSOLUTE, "0.4"))
        // A gap of 0.5 is about 2.4% of both 20.5 and 21, so a 2.5% bound passes and a 2% bound
        // fails.
        assertEquals(ResultType.SUCCESS, outcome("20.5", ToleranceType.PERCENTAGE, "2.5"))
        assertEquals(ResultType.FAILURE, outcome("20.5", ToleranceType.PERCENTAGE, "2"))
        // NONE accepts any value. A null expectation gives NO_EXPECTED instead of a pass or a
        // fail.
        assertEquals(ResultType.SUCCESS, outcome("99", ToleranceType.NONE))
        assertEquals(ResultType.NO_EXPECTED, outcome(null, ToleranceType.NO_TOLERANCE))
    }

    @Test
    fun `a missing or failing function is an error, output becomes messages, repeats and the profiler are reported, test runs show in its stats and call stack reports`() {
        // An element naming no existing function counts as an error, and the lookup failure
        // becomes its message.
        val missing = run.handle(RunTestCaseEvent(elements.testCase("nofn", "1", null, null), Tolerance(), PROFILE))
        assertEquals(1, missing.errorsCount)
        assertEquals("No function nofn", (missing.elements.single() as ExceptionTestElementResult).exceptionMessage)

        // An exception thrown in Groovy becomes the element's error message; with a = 10 it reads
        // "bad 10".
        val failing = elements.function("throw new IllegalStateException('bad ' + a)")
        val error = run.handle(RunTestCaseEvent(elements.testCase(failing, "1", null, null), Tolerance(), PROFILE))
        assertEquals("bad 10", (error.elements.single() as ExceptionTestElementResult).exceptionMessage)

        // The function prints a line and returns a unchanged, so 10 is expected, and this time the
        // table is expected to match with 2.25.
        val printing = elements.function("println 'a is ' + a; a")
        val table = elements.table()
        val result = run.handle(RunTestCaseEvent(elements.testCase(printing, "10", table, "2.25"), Tolerance(ToleranceType.NO_TOLERANCE), PROFILE,
            profiler = true, repeat = RepeatConfiguration(count = 3)))
        val element = result.elements[0] as FunctionElementResult
        assertEquals(listOf(Message("a is 10", Message.Type.INFO)), element.messages)
        assertEquals(3, element.repeatCount)
        assertEquals(printing, element.profilerReport!!.rootNode.elementName)
        // The function and table are new, so their stats start from zero. Three repeats give three
        // invocations each, while the table is loaded only once for all of them.
        val tableStats = tablesStats.handle(GetDecisionTablesStatsEvent)
        assertEquals(listOf(3L, 3L, 1L), listOf(functionsStats.handle(GetFunctionsStatsEvent).invokeStats.single { it.key == printing }.count,
            tableStats.invokeStats.single { it.key == table }.count, tableStats.loadStats.single { it.key == table }.count))
        // Each repeated evaluation leaves one call stack report header. Functions are queried with
        // the type "FUNCTION" and decision tables with "PARAMETER".
        assertEquals(listOf(3L, 3L), listOf(printing to "FUNCTION", table to "PARAMETER").map { (name, type) ->
            callStackHeaders.handle(GetCallStackReportHeadersEvent(name, type, null, null, null, null, PageRequest.of(0, 10))).totalElements
        })
    }

    @Test
    fun `an exported test case is a workbook with its values and results, and converts back`() {
        val function = elements.function()
        val table = elements.table()
        val testCase = NamedTestCase(elements.unique("tc"), elements.testCase(function, "21", table, "9"))
        // Results handed to the export: the function matched 21, and the table gave 2.25 against
        // the expected 9.
        val results = listOf(
            ExportTestCaseEvent.ElementResult(function, ResultType.SUCCESS, ComputedResult("21", null)),
            ExportTestCaseEvent.ElementResult(table, ResultType.FAILURE, ComputedResult("2.25", null))
        )
        // This tolerance is passed apart from the test case's own NO_TOLERANCE, and it is the one
        // that lands in the CONFIG sheet.
        val bytes = export.handle(ExportTestCaseEvent(testCase, results, Tolerance(ToleranceType.ABSOLUTE, BigDecimal("0.5"))))

        XSSFWorkbook(ByteArrayInputStream(bytes)).use { workbook ->
            val f = DataFormatter()
            val data = workbook.getSheetAt(0)
            // Row 1 holds the argument codes from column 1 on, in the order the test case lists
            // them.
            assertEquals(listOf("$function#a", "policy.age", "policy.bonus"), (1..3).map { f.formatCellValue(data.getRow(1).getCell(it)) })
            // Row 2 is the case: its name, the three argument values, then expected, computed and
            // difference for each element. The difference is computed minus expected: 21 - 21 = 0
            // and 2.25 - 9 = -6.75.
            assertEquals(listOf(testCase.name, "10", "30", "1", "21", "21", "0", "9", "2.25", "-6.75"),
                (0..9).map { f.formatCellValue(data.getRow(2).getCell(it)) })
            // CONFIG keeps the tolerance type and value in column 1 of rows 1 and 2. MARK holds
            // "TEST", where a package export writes "BATCH_TESTS".
            assertEquals(listOf("ABSOLUTE", "0.5"), (1..2).map { workbook.getSheet("CONFIG").getRow(it).getCell(1).stringCellValue })
            assertEquals("TEST", workbook.getSheet("MARK").getRow(0).getCell(0).stringCellValue)
        }

        // converted back, the arguments are typed as the function in the user's session and the context types declare them
        fun attribute(name: String, type: String) = ContextTypeAttribute(name, null, type, false, GmoPersistenceTriggerType.ON_CHANGE, "col_$name")
        // The attribute helper gives no description and names the column col_ plus the attribute
        // name. Policy declares bonus as a number, and Quote refers to Policy through its policy
        // attribute.
        createContextType.handle(CreateContextTypeEvent(PROFILE, ContextType(null, "Policy", null, "tab_policy", false, null, listOf(attribute("bonus", "number")))))
        createContextType.handle(CreateContextTypeEvent(PROFILE, ContextType(null, "Quote", null, "tab_quote", true, null, listOf(attribute("policy", "Policy")))))
        val converted = convert.handle(ConvertTestCaseEvent(ByteArrayInputStream(bytes), PROFILE))
        assertEquals(testCase.name, converted.name)
        assertEquals(testCase.testCase.elements, converted.elements)
        // Only argument codes and values are compared; the types of the converted arguments are
        // not checked here.
        assertEquals(testCase.testCase.arguments.associate { it.code to it.value }, converted.arguments.associate { it.code to it.value })
        assertEquals(Tolerance(ToleranceType.ABSOLUTE, BigDecimal("0.5")), converted.tolerance)
        val rerun = run.handle(RunTestCaseEvent(TestCase(converted.tolerance, converted.elements, converted.arguments, converted.columnDelimiter), converted.tolerance, PROFILE))
        assertEquals("21", (rerun.elements[0] as FunctionElementResult).computedResult.rawResult)

        val refused = assertThrows<ConvertTestCaseException> { convert.handle(ConvertTestCaseEvent(ByteArrayInputStream("no workbook".toByteArray()), PROFILE)) }
        assertEquals(MessageCode.CONVERT_TEST_CASE_ERROR, refused.messageCode)
    }

    @Test
    fun `the arguments of the elements and the descriptions of context properties are loaded`() {
        val function = elements.function()
        val table = elements.table()
        val fn = Element(function, ElementType.FUNCTION)
        val dt = Element(table, ElementType.DECISION_TABLE)
        val arguments = loadArguments.handle(LoadTestArgumentsEvent(listOf(fn, dt), PROFILE))
        // The function lists only its number argument a, under the function#argument code with the
        // full Java type name; neither the context argument nor the ctx['policy.bonus'] lookup
        // adds an entry. The table lists its input level's source with the level's type.
        assertEquals(listOf(Argument("$function#a", Type("java.math.BigDecimal"))), arguments[fn])
        assertEquals(listOf(Argument("policy.age", Type("integer"))), arguments[dt])

        // A fresh profile keeps the lookup away from the Policy types that other tests create in
        // TESTS.
        val profile = elements.unique("P")
        val age = ContextTypeAttribute("age", "age of the insured", "number", false, GmoPersistenceTriggerType.ON_CHANGE, "col_age")
        createContextType.handle(CreateContextTypeEvent(profile, ContextType(null, "Policy", null, "tab_policy", true, null, listOf(age))))
        // The description is found by the bare attribute name, and an unknown name gives null
        // rather than an error.
        assertEquals("age of the insured", describe.handle(GetTestCaseContextArgumentDescriptionEvent("age", profile)))
        assertEquals(null, describe.handle(GetTestCaseContextArgumentDescriptionEvent("weight", profile)))
    }
}
