package io.oblevik.studio.domain.test

import java.time.LocalDateTime

/** A named package of test cases, run and exported together. */
data class TestCasePackage(
    val id: Int,
    val name: String,
    val modifiedBy: String?,
    val modifiedDate: LocalDateTime?,
    val testCasesCount: Long,
    val testCases: List<NamedTestCase> = emptyList()
)
