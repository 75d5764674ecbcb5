/*
 * Builds a core TestCaseResult from exported element results. Each core test element is matched by
 * name to a result's code, and each match goes through CoreTestElementResultConverter. The
 * TestCaseResult then collects the converted results.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.app.test.out.port.ExportTestCaseEvent.ElementResult
import io.oblevik.core.mp.test.TestCaseResult
import io.oblevik.core.mp.test.TestElement
import io.oblevik.core.mp.test.TestElementResult

object CoreTestCaseResultFactory {

    fun create(coreTestElements: List<TestElement>, elementResults: List<ElementResult>): TestCaseResult {
        val resultByElement = mapResultByElement(coreTestElements, elementResults)
        return TestCaseResult().apply {
            // Elements that no result names map to null and are skipped, so unmatched elements get
            // no entry.
            resultByElement.forEach { (element, testResult) ->
                testResult?.let { addTestElementResult(element, testResult)}
            }
        }
    }

    private fun mapResultByElement(
        coreTestElements: List<TestElement>,
        elementResults: List<ElementResult>
    ): Map<TestElement, TestElementResult?> {
        return coreTestElements.associateWith { element ->
            findResultByElementName(elementResults, element.name)?.let { CoreTestElementResultConverter.from(it) }
        }
    }

    private fun findResultByElementName(
        elementResults: List<ElementResult>,
        coreTestElementName: String
    ): ElementResult? {
        // When several results share a code, the first one in the list wins.
        return elementResults.firstOrNull { it.code == coreTestElementName }
    }
}
