package io.oblevik.studio.domain.test.vo

import io.oblevik.studio.domain.commons.ElementType
import java.math.BigDecimal

/** The type of an argument, as its name (a Java class name or a context type). */
data class Type(val name: String?) {
    fun unwrap(): String = name ?: ""
}

/**
 * An input of a test case: a context path, or `element#argument` for an argument of a function or flow element.
 */
data class Argument(val name: String, val type: Type, val value: String = "", val domainGroupCode: String = "") {
    val code: String
        get() = name
}

data class ExpectedResult(val value: String?) {
    companion object {
        val EMPTY = ExpectedResult(null)
    }
}

/** An element a test case runs (a decision table, function, flow or domain attribute) and the result it expects. */
data class Element(val code: String, val type: ElementType, val expectedResult: ExpectedResult = ExpectedResult.EMPTY)

enum class ColumnDelimiter { COMMA, VERTICAL_BAR }

enum class ToleranceType {
    NONE, NO_TOLERANCE, ABSOLUTE, PERCENTAGE;

    /** Whether computed values are compared with the expected ones at all. */
    val isVerificationActive: Boolean
        get() = this != NONE
}

data class Tolerance(val type: ToleranceType = ToleranceType.NONE, val value: BigDecimal? = null)

/** Runs a test case repeatedly: for [durationSeconds], or [count] times. */
data class RepeatConfiguration(val count: Int? = null, val durationSeconds: Long? = null)

enum class ResultType { ERROR, FAILURE, SUCCESS, NO_EXPECTED }
