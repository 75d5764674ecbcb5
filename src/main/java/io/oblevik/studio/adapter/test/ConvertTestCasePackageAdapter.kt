/*
 * Converts a raw test-case package input into a ConvertTestCasePackageResult that holds all of the
 * package's test cases plus one shared tolerance. handle reads the input with the batch reader
 * wrapper under the event's profile code. If the reader reports an error, it throws
 * ConvertTestCaseException carrying that error. Otherwise it maps each test case with
 * TestCaseConverter and builds a single Tolerance from the package-level type and value.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.common.converters.ToleranceTypeMapper
import io.oblevik.studio.adapter.core.test.BatchTesterReaderWrapper
import io.oblevik.studio.adapter.core.test.TestCasePackageReadingHandler
import io.oblevik.studio.adapter.test.exception.ConvertTestCaseException
import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.ConvertTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.ConvertTestCasePackagePort
import io.oblevik.studio.domain.test.vo.Tolerance
import java.math.BigDecimal

class ConvertTestCasePackageAdapter(private val batchTesterReaderWrapper: BatchTesterReaderWrapper): ConvertTestCasePackagePort {

    override fun handle(event: ConvertTestCasePackageEvent): ConvertTestCasePackageResult {
        val result = batchTesterReaderWrapper.readTestCasePackage(event.input, event.profileCode)
        if (result.hasError()) {
            throw ConvertTestCaseException(result.error)
        }
        return mapResult(result)
    }

    private fun mapResult(result: TestCasePackageReadingHandler.Result) =
            ConvertTestCasePackageResult(mappedTestCases(result), tolerance(result))

    private fun mappedTestCases(result: TestCasePackageReadingHandler.Result) =
            result.testCases.map { TestCaseConverter.map(it) }

    /**
     * There is one tolerance for the whole package, taken from the result and not from each test
     * case.
     */
    private fun tolerance(result: TestCasePackageReadingHandler.Result) =
            Tolerance(ToleranceTypeMapper.fromCoreType(result.coreToleranceType), zeroIfEmpty(result))

    /**
     * As in the single-case adapter, empty text gives BigDecimal.ZERO, and non-numeric text throws
     * NumberFormatException.
     */
    private fun zeroIfEmpty(result: TestCasePackageReadingHandler.Result): BigDecimal =
            if (result.toleranceValue.isNotEmpty()) BigDecimal(result.toleranceValue) else BigDecimal.ZERO
}
