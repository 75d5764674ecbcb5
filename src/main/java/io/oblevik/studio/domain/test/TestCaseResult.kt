package io.oblevik.studio.domain.test

import io.oblevik.studio.domain.test.vo.ArgumentResult
import io.oblevik.studio.domain.test.vo.ElementResult

/** The outcome of running a test case: one result per element, and the arguments they were run with. */
data class TestCaseResult(
    val failuresCount: Int,
    val errorsCount: Int,
    val successesCount: Int,
    val evaluationTime: Long,
    val elements: List<ElementResult>,
    val arguments: List<ArgumentResult>
)
