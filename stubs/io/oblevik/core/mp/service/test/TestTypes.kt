// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.test

import io.oblevik.core.mp.test.TestCase
import io.oblevik.core.mp.test.TestElementResult
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** The separator of the cells of a row in a test's expected and computed values. */
enum class ColumnDelimiter(val separator: String) { COMMA(","), VERTICAL_BAR("|") }

/** How computed values are checked: not at all, exactly, or within an absolute or percentage tolerance. */
enum class VerificationType { NONE, NO_TOLERANCE, ABSOLUTE, PERCENT }

class SimulationTolerance(val value: BigDecimal?, val type: VerificationType)

/** A test run once, a number of times, or again and again for a time. */
class RepeatableTestRunningConfiguration private constructor(val count: Int?, val duration: Duration?) {
    companion object {
        @JvmStatic
        fun single() = RepeatableTestRunningConfiguration(1, null)

        @JvmStatic
        fun ofCount(count: Int) = RepeatableTestRunningConfiguration(count, null)

        @JvmStatic
        fun ofDuration(duration: Duration) = RepeatableTestRunningConfiguration(null, duration)
    }
}

class TestRunningConfiguration(
    val profilerEnabled: Boolean,
    val verifyResultValue: Boolean,
    val tolerance: SimulationTolerance?,
    val repeatConfiguration: RepeatableTestRunningConfiguration
) {
    class Builder {
        private var profilerEnabled = false
        private var verifyResultValue = true
        private var tolerance: SimulationTolerance? = null
        private var repeatConfiguration = RepeatableTestRunningConfiguration.single()

        fun profilerEnabled(value: Boolean) = apply { profilerEnabled = value }
        fun verifyResultValue(value: Boolean) = apply { verifyResultValue = value }
        fun tolerance(value: SimulationTolerance?) = apply { tolerance = value }
        fun repeatConfiguration(value: RepeatableTestRunningConfiguration) = apply { repeatConfiguration = value }
        fun build() = TestRunningConfiguration(profilerEnabled, verifyResultValue, tolerance, repeatConfiguration)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/** Counts the test runs of one kind going on. */
abstract class RunningTests {
    private val running = AtomicInteger()

    fun startRunning() {
        running.incrementAndGet()
    }

    fun stopRunning() {
        running.decrementAndGet()
    }
}

/** Counts the single test runs going on. */
object TesterState : RunningTests()

/** Counts the test package runs going on. */
object BatchTesterState : RunningTests()

/** The inputs and outputs a test case of a package uses, where it uses fewer than the package. */
class TestCaseScopeDefinition(val inputs: List<String>, val outputs: List<String>)

/** Receives what a test case reader reads. */
interface TestElementReadingHandler {
    fun testCaseRead(testCase: TestCase?, indx: Int, totalCount: Int)
    fun readingFailed(e: Throwable?, readCount: Int)
    fun readingSucceed(readCount: Int)
    fun setVerificationType(verificationType: VerificationType?)
    fun setTolerance(tolerance: String?)
    fun setScopeDefinition(testCaseName: String, definition: TestCaseScopeDefinition) {}
    fun getScopeDefinition(testCaseName: String): TestCaseScopeDefinition? = null
}

/** What a test case writer puts into the configuration sheet. */
class TestElementReaderWriterConfig(val verificationType: VerificationType = VerificationType.NONE, val tolerance: String? = null)

/** A computed value as text ([header]: cells joined by the delimiter, rows by new lines) and, for a table, its rows. */
class ConvertedResult(val header: String?, val values: List<List<String>>?)

object TesterConverter {

    @JvmStatic
    fun convert(result: TestElementResult, columnDelimiter: ColumnDelimiter): ConvertedResult {
        val value = result.resultValue ?: return ConvertedResult(null, null)
        if (value !is Collection<*> && value !is Array<*>) return ConvertedResult(text(value), null)
        val rows = (if (value is Array<*>) value.toList() else value as Collection<*>).map { row ->
            when (row) {
                is Collection<*> -> row.map { text(it) }
                is Array<*> -> row.map { text(it) }
                else -> listOf(text(row))
            }
        }
        return ConvertedResult(rows.joinToString("\n") { it.joinToString(columnDelimiter.separator) }, rows)
    }

    @JvmStatic
    fun text(value: Any?): String = when (value) {
        null -> ""
        is BigDecimal -> value.stripTrailingZeros().toPlainString()
        is Double, is Float -> BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
        else -> value.toString()
    }
}

/** Compares computed values with expected ones, cell by cell, within a tolerance. */
object OddsCalculator {

    /** The difference of a computed number from the expected one (in percent for [VerificationType.PERCENT]), or null. */
    @JvmStatic
    fun calculate(expected: String?, computed: Any?, columnDelimiter: ColumnDelimiter, type: VerificationType): BigDecimal? {
        val e = expected?.trim()?.toBigDecimalOrNull() ?: return null
        val c = when (computed) {
            is BigDecimal -> computed
            is Number, is String -> computed.toString().trim().toBigDecimalOrNull()
            else -> null
        } ?: return null
        val diff = c - e
        if (type != VerificationType.PERCENT) return diff
        return if (e.signum() == 0) null else diff.multiply(BigDecimal(100)).divide(e.abs(), 4, RoundingMode.HALF_UP).stripTrailingZeros()
    }

    /** Whether [computed] matches [expected]: same rows and cells, numbers within [tolerance], other text equal. */
    @JvmStatic
    fun matches(expected: String, computed: String?, columnDelimiter: ColumnDelimiter, tolerance: SimulationTolerance?): Boolean {
        val e = cells(expected, columnDelimiter)
        val c = cells(computed.orEmpty(), columnDelimiter)
        return e.size == c.size && e.indices.all { i ->
            e[i].size == c[i].size && e[i].indices.all { j -> cellMatches(e[i][j], c[i][j], tolerance) }
        }
    }

    private fun cells(text: String, columnDelimiter: ColumnDelimiter): List<List<String>> =
        text.trim().lines().map { line -> line.split(columnDelimiter.separator).map { it.trim() } }

    private fun cellMatches(expected: String, computed: String, tolerance: SimulationTolerance?): Boolean {
        val e = expected.toBigDecimalOrNull()
        val c = computed.toBigDecimalOrNull()
        if (e == null || c == null) return expected == computed
        val allowed = tolerance?.value?.abs() ?: BigDecimal.ZERO
        val diff = (c - e).abs()
        return when (tolerance?.type) {
            VerificationType.ABSOLUTE -> diff <= allowed
            VerificationType.PERCENT -> diff.multiply(BigDecimal(100)) <= e.abs().multiply(allowed)
            else -> diff.signum() == 0
        }
    }
}
