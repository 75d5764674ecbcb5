/*
 * Spring Boot integration tests for the test-case package ports, using the same TestedElements
 * helper and per-test random user as the single test-case tests. Each package holds one case of
 * the function that passes and one of the decision table that fails. The tests store, update and
 * delete such packages, run them, export the results to a workbook and convert it back. They also
 * check that flow arguments survive running and saving. The last test shows that a run needs the
 * work session in which its elements were made.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.test.TestedElements
import io.oblevik.studio.adapter.test.TestedElements.Companion.PROFILE
import io.oblevik.studio.app.exception.TestCasePackageAlreadyExistsStudioException
import io.oblevik.studio.app.exception.TestCasePackageNotFoundStudioException
import io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult
import io.oblevik.studio.app.testpackage.out.port.*
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCaseResult
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.ArgumentResult
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.DecisionTableElementResult
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.FunctionElementResult
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.ToleranceType
import io.oblevik.studio.domain.test.vo.Type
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
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class TestCasePackageAdaptersTest(
    @param:Autowired functions: FunctionManagerWrapper,
    @param:Autowired tables: ParameterManagerWrapper,
    @param:Autowired rows: MpCrudService2Wrapper,
    @param:Autowired private val create: CreateTestCasePackagePort,
    @param:Autowired private val get: GetTestCasePackagePort,
    @param:Autowired private val list: GetTestCasePackageListPort,
    @param:Autowired private val update: UpdateTestCasePackagePort,
    @param:Autowired private val delete: DeleteTestCasePackagePort,
    @param:Autowired private val run: RunTestCasePackagePort,
    @param:Autowired private val export: ExportTestCasePackagePort,
    @param:Autowired private val convert: ConvertTestCasePackagePort,
) {
    private val elements = TestedElements(functions, tables, rows)

    @BeforeEach
    fun signIn() = elements.signIn()

    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /** A test case of the function that passes (21) and one of the decision table that fails (9, it gives 2.25). */
    private fun passingAndFailing(): List<NamedTestCase> {
        val function = elements.function()
        val table = elements.table()
        val all = elements.testCase(function, "21", table, "9")
        // The pass case keeps only the function element. The fail case keeps only the table
        // element and drops the function's a argument, which is first in the list, leaving
        // policy.age and policy.bonus.
        return listOf(
            NamedTestCase(elements.unique("pass"), all.copy(elements = all.elements.take(1))),
            NamedTestCase(elements.unique("fail"), all.copy(elements = all.elements.drop(1), arguments = all.arguments.drop(1)))
        )
    }

    @Test
    fun `a package is created, found, listed, updated and deleted`() {
        val name = elements.unique("pkg")
        val cases = passingAndFailing()
        create.handle(CreateTestCasePackageEvent(name, cases))
        val created = get.handle(GetTestCasePackageEvent(name, PROFILE))
        // The stored package returns the cases as given and counts 2 of them, and the list reports
        // the same count.
        assertEquals(cases to 2L, created.testCases to created.testCasesCount)
        assertEquals(2L, list.handle(GetTestCasePackageListEvent()).single { it.name == name }.testCasesCount)
        assertThrows<TestCasePackageAlreadyExistsStudioException> { create.handle(CreateTestCasePackageEvent(name, cases)) }

        // Updating replaces the package's cases; the id stays the same and the count follows the
        // new list.
        update.handle(UpdateTestCasePackageEvent(name, cases.take(1)))
        val updated = get.handle(GetTestCasePackageEvent(name, PROFILE))
        assertEquals(Triple(created.id, 1L, cases.take(1)), Triple(updated.id, updated.testCasesCount, updated.testCases))

        delete.handle(DeleteTestCasePackageEvent(name))
        // Once the package is deleted, reading and updating its name both fail as not found.
        assertThrows<TestCasePackageNotFoundStudioException> { get.handle(GetTestCasePackageEvent(name, PROFILE)) }
        assertThrows<TestCasePackageNotFoundStudioException> { update.handle(UpdateTestCasePackageEvent(name, cases)) }
    }

    @Test
    fun `a package run reports one passing and one failing test case, and its export lists both (a hex result as text) and converts back`() {
        val cases = passingAndFailing()
        val tolerance = Tolerance(ToleranceType.NO_TOLERANCE)
        // Results come back one per case, in the order of the cases, which the zip below relies
        // on.
        val results = run.handle(RunTestCasePackageEvent(cases, tolerance, PROFILE))
        assertEquals(listOf(listOf(1, 0), listOf(0, 1)), results.map { listOf(it.successesCount, it.failuresCount) })

        // Each case and its result are turned into the export's own DTOs by exported and
        // exportedResults.
        val withResults = cases.zip(results).map { (case, result) -> NamedTestCaseWithResult(exported(case), exportedResults(result)) }
        val bytes = export.handle(ExportTestCasePackageEvent(withResults, Tolerance(ToleranceType.PERCENTAGE, BigDecimal("5"))))
        XSSFWorkbook(ByteArrayInputStream(bytes)).use { workbook ->
            val f = DataFormatter()
            val data = workbook.getSheetAt(0)
            // The first sheet has one row per case, starting at row 2, with the case name in
            // column 0.
            assertEquals(cases.map { it.name }, (2..3).map { f.formatCellValue(data.getRow(it).getCell(0)) })
            // MARK holds BATCH_TESTS for a package. From row 5, CONFIG lists a SCOPE DEFINITION
            // heading followed by the case names.
            assertEquals("BATCH_TESTS", workbook.getSheet("MARK").getRow(0).getCell(0).stringCellValue)
            assertEquals(listOf("SCOPE DEFINITION") + cases.map { it.name }, (5..7).map { workbook.getSheet("CONFIG").getRow(it).getCell(0).stringCellValue })
        }
        // Replaces every computed result with the hex text 0x15, to show how a non-decimal result
        // is written.
        val hex = withResults.map { w -> w.copy(results = w.results.map { it.copy(computedResult = ComputedResult("0x15", null)) }) }
        // In the pass case's row, columns 4 to 6 hold the expected 21, the computed text kept as
        // written, and "Not calculated" in place of the difference.
        XSSFWorkbook(ByteArrayInputStream(export.handle(ExportTestCasePackageEvent(hex, tolerance)))).use { workbook ->
            assertEquals(listOf("21", "0x15", "Not calculated"), workbook.getSheetAt(0).getRow(2).map { DataFormatter().formatCellValue(it) }.subList(4, 7))
        }

        // Conversion reads the first export back, with its PERCENTAGE 5 tolerance, into packaged
        // cases.
        val converted = convert.handle(ConvertTestCasePackageEvent(ByteArrayInputStream(bytes), PROFILE))
        assertEquals(Tolerance(ToleranceType.PERCENTAGE, BigDecimal("5")), converted.tolerance)
        assertEquals(cases.map { it.name to it.testCase.elements }, converted.testCases.map { it.name to it.testCase.elements })
        // Argument codes match case by case, so the fail case comes back without the function's a
        // argument.
        assertEquals(cases.map { c -> c.testCase.arguments.map { it.code } }, converted.testCases.map { c -> c.testCase.arguments.map { it.code } })
    }

    @Test
    fun `a flow's arguments are bound to the flow when a package is run or saved`() {
        val case = passingAndFailing()[0]
        val flow = elements.unique("flow")
        // The flow name is only a fresh unique name. The case gains a FLOW element and an argument
        // with the flow#argument code.
        val withFlow = case.copy(testCase = case.testCase.copy(elements = case.testCase.elements + Element(flow, ElementType.FLOW),
            arguments = case.testCase.arguments + Argument("$flow#age", Type("Integer"), "30")))
        // Run as part of a package, the flow argument is reported back with status OK.
        val result = run.handle(RunTestCasePackageEvent(listOf(withFlow), Tolerance(), PROFILE)).single()
        assertTrue(ArgumentResult("$flow#age", Type("Integer"), "30", ArgumentResult.Status.OK) in result.arguments)

        val name = elements.unique("pkg")
        create.handle(CreateTestCasePackageEvent(name, listOf(withFlow)))
        val saved = get.handle(GetTestCasePackageEvent(name, PROFILE)).testCases.single().testCase
        assertEquals(withFlow.testCase.arguments.toSet(), saved.arguments.toSet()) // the flow's arguments come first
    }

    @Test
    fun `a package runs only in a work session`() {
        val cases = passingAndFailing()
        // Switches to a new random user after passingAndFailing made the function and table in the
        // previous user's session. The run is then refused with IllegalArgumentException.
        elements.signIn()
        assertThrows<IllegalArgumentException> { run.handle(RunTestCasePackageEvent(cases, Tolerance(), PROFILE)) }
    }

    /**
     * Maps a domain named case to the package DTO form the export takes. Elements carry their
     * expected value, and arguments carry their unwrapped type.
     */
    private fun exported(case: NamedTestCase) = io.oblevik.studio.app.testpackage.dto.NamedTestCase(
        case.name,
        io.oblevik.studio.app.testpackage.dto.TestCase(
            case.testCase.columnDelimiter, case.testCase.tolerance,
            case.testCase.elements.map { io.oblevik.studio.app.testpackage.dto.TestCase.Element(it.code, it.type, it.expectedResult.value) },
            case.testCase.arguments.map { io.oblevik.studio.app.testpackage.dto.TestCase.Argument(it.code, it.type.unwrap(), it.value) }
        )
    )

    /**
     * Function and table results keep their result type and computed result. Any other element
     * result is exported as ERROR with no computed result.
     */
    private fun exportedResults(result: TestCaseResult) = result.elements.map {
        when (it) {
            is FunctionElementResult -> NamedTestCaseWithResult.ElementResult(it.name, it.resultType, it.computedResult)
            is DecisionTableElementResult -> NamedTestCaseWithResult.ElementResult(it.name, it.resultType, it.computedResult)
            else -> NamedTestCaseWithResult.ElementResult(it.name, ResultType.ERROR, null)
        }
    }
}
