/*
 * Creates the function and decision table that the adapter tests run, in the TESTS profile under
 * fresh unique names, and builds test cases over them. It also signs in a random user. Callers
 * sign in first, because elements are made in the current user's work session, and then pass the
 * returned names to testCase.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.core.mp.api.dto.InputLevelDto
import io.oblevik.core.mp.api.dto.OutputLevelDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.domain.mp.functions.FunctionArgumentDataType
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto
import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.ExpectedResult
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.ToleranceType
import io.oblevik.studio.domain.test.vo.Type
import java.util.UUID
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

/**
 * The elements the tests run, made as the editors make them (in the current user's work session): a Groovy function
 * `a * 2 + ctx['policy.bonus']` and a decision table giving a rate by `policy.age` (18 -> 1.5, 30 -> 2.25).
 */
class TestedElements(
    private val functions: FunctionManagerWrapper,
    private val tables: ParameterManagerWrapper,
    private val rows: MpCrudService2Wrapper,
) {
    /**
     * Installs an authenticated token for the name, with no credentials and no authorities. Each
     * call without an argument gives a new user, and with it a new work session.
     */
    fun signIn(user: String = "tester-" + UUID.randomUUID()) {
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken(user, null, emptyList())
    }

    /**
     * Stores a Groovy function that takes the default context argument and a number a. It returns
     * the generated name, which element and argument codes are built from.
     */
    fun function(body: String = "a * 2 + ctx['policy.bonus']"): String {
        val code = unique("fn")
        functions.createOrUpdateFunction(FunctionDto().also {
            it.name = code
            it.type = "groovy"
            it.impl = FunctionImplDto().also { impl -> impl.body = body; impl.arguments = listOf(FunctionFormalArgumentDto.newDefaultContext(), FunctionFormalArgumentDto(FunctionArgumentDataType.NUMBER, "a")) }
        }, PROFILE)
        return code
    }

    /**
     * Creates a table whose input level age reads policy.age and whose output level is rate. It
     * then adds rows by the created table's id and returns the code, which is how elements refer
     * to the table.
     */
    fun table(): String {
        val table = tables.create(ParameterDto().also { dt ->
            dt.code = unique("dt")
            dt.profileCode = PROFILE
            dt.inputLevels = mutableListOf(InputLevelDto().also { it.code = "age"; it.source = "policy.age"; it.type = "integer" })
            dt.outputLevels = mutableListOf(OutputLevelDto().also { it.code = "rate"; it.type = "number" })
        }, null)
        // Each row gives the input value first and the output value after it, in level order.
        rows.addRows(table.id, listOf(arrayOf("18", "1.5"), arrayOf("30", "2.25")))
        return table.code
    }

    /** A test case of the function (a = 10, bonus 1: 21) and the table (age 30: 2.25) expecting these values. */
    fun testCase(function: String, fnExpected: String?, table: String?, dtExpected: String?, tolerance: Tolerance = Tolerance(ToleranceType.NO_TOLERANCE)) =
        TestCase(
            tolerance,
            listOfNotNull(
                Element(function, ElementType.FUNCTION, ExpectedResult(fnExpected)),
                table?.let { Element(it, ElementType.DECISION_TABLE, ExpectedResult(dtExpected)) }
            ),
            listOf(Argument("$function#a", Type("BigDecimal"), "10"), Argument("policy.age", Type("Integer"), "30"),
                Argument("policy.bonus", Type("BigDecimal"), "1")),
            ColumnDelimiter.VERTICAL_BAR
        )

    /**
     * Appends the first ten hex digits of a random UUID, so names from separate tests and runs
     * differ within the shared profile.
     */
    fun unique(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "").take(10)

    companion object {
        // The single profile in which the elements and test cases of these tests live.
        const val PROFILE = "TESTS"
    }
}
