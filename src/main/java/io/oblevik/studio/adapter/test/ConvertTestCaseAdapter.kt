/*
 * Turns one raw test-case input, read under a profile code, into a ConvertTestCaseResult for the
 * application layer. handle gives the event's input and profile code to the single-test reader
 * wrapper. If the reader reports an error, it throws ConvertTestCaseException. Otherwise it maps
 * the reader's test case through TestCaseConverter and builds a Tolerance from the reader's
 * tolerance type and text value.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.common.converters.ToleranceTypeMapper
import io.oblevik.studio.adapter.core.test.SingleTestCaseReaderWrapper
import io.oblevik.studio.adapter.core.test.SingleTestCaseReadingHandler
import io.oblevik.studio.adapter.test.exception.ConvertTestCaseException
import io.oblevik.studio.app.test.dto.ConvertTestCaseResult
import io.oblevik.studio.app.test.out.port.ConvertTestCaseEvent
import io.oblevik.studio.app.test.out.port.ConvertTestCasePort
import io.oblevik.studio.domain.test.vo.Tolerance
import java.math.BigDecimal

class ConvertTestCaseAdapter(private val singleTestCaseReaderWrapper: SingleTestCaseReaderWrapper): ConvertTestCasePort {

    override fun handle(event: ConvertTestCaseEvent): ConvertTestCaseResult {
        val result = singleTestCaseReaderWrapper.readSingleTest(event.input, event.profileCode)
        // An error result is never mapped; the reader's error travels inside the thrown exception
        // instead.
        if (result.hasError()) {
            throw ConvertTestCaseException(result.error)
        }
        return result(result)
    }

    private fun result(result: SingleTestCaseReadingHandler.Result): ConvertTestCaseResult {
        val namedTestCase = TestCaseConverter.map(result.testCase)
        // requireNotNull throws IllegalArgumentException when the converted case has no name, so a
        // nameless input fails here instead of giving a result.
        return ConvertTestCaseResult(requireNotNull(namedTestCase.name), namedTestCase.testCase.elements, namedTestCase.testCase.arguments,
                tolerance(result), namedTestCase.testCase.columnDelimiter)
    }

    private fun tolerance(result: SingleTestCaseReadingHandler.Result) =
            Tolerance(ToleranceTypeMapper.fromCoreType(result.coreToleranceType), zeroIfEmpty(result.toleranceValue))

    /**
     * Empty tolerance text becomes zero: "" gives 0 and "0.05" gives 0.05. Non-empty text that is
     * not a number makes the BigDecimal constructor throw NumberFormatException.
     */
    private fun zeroIfEmpty(toleranceValue: String) = if (toleranceValue.isNotEmpty()) BigDecimal(toleranceValue) else BigDecimal.ZERO
}
