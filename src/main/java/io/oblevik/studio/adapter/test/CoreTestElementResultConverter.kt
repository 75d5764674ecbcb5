/*
 * Turns one exported element result into a core TestElementResult by mapping its result type and
 * copying its computed value.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.test.converter.TestCaseTypeConverter
import io.oblevik.studio.app.test.out.port.ExportTestCaseEvent.ElementResult
import io.oblevik.core.mp.test.TestElementResult

object CoreTestElementResultConverter {

    /**
     * Every result converted here gets this evaluation time of zero.
     */
    private const val ZERO_EVALUATION_TIME = 0L

    fun from(elementResult: ElementResult): TestElementResult {
        return TestElementResult(
            TestCaseTypeConverter.map(elementResult.resultType),
            ZERO_EVALUATION_TIME
        ).apply {
            resultValue = elementResult.computedResult
        }
    }
}
