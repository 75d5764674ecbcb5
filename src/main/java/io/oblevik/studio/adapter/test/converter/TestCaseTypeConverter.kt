/*
 * Translates enum values between the studio's domain types and the core engine's test types, both
 * ways for result types and column delimiters and one way for the rest. Most mappings are `when`
 * expressions with no else branch, so a new constant in a source enum stops compilation until it
 * gets a branch. The ResultType-to-TestResultType mapping instead matches by constant name and can
 * fail only at run time.
 */
package io.oblevik.studio.adapter.test.converter

import io.oblevik.core.mp.context.evaluation.EvaluationMessageType
import io.oblevik.core.mp.context.evaluation.EvaluationStatus
import io.oblevik.core.mp.context.evaluation.PropertyEvaluationStatus
import io.oblevik.core.mp.service.test.ColumnDelimiter
import io.oblevik.core.mp.service.test.VerificationType
import io.oblevik.core.mp.test.TestElementType
import io.oblevik.core.mp.test.TestResultType
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.ArgumentResult
import io.oblevik.studio.domain.test.vo.ElementResult
import io.oblevik.studio.domain.test.vo.Message
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.ToleranceType

/**
 * Stateless singleton: every overload is named map, so the argument's static type alone picks
 * which conversion runs.
 */
object TestCaseTypeConverter {
    /**
     * The when lists each TestResultType constant and has no else branch, so adding a constant
     * there forces a new branch here.
     */
    fun map(type: TestResultType): ResultType {
        return when (type) {
            TestResultType.ERROR -> ResultType.ERROR
            TestResultType.FAILURE -> ResultType.FAILURE
            TestResultType.SUCCESS -> ResultType.SUCCESS
            TestResultType.NO_EXPECTED -> ResultType.NO_EXPECTED
        }
    }

    /**
     * Matches by constant name through valueOf, which throws IllegalArgumentException if a
     * ResultType constant has no TestResultType of the same name, so the two enums' names must
     * stay in step.
     */
    fun map(type: ResultType): TestResultType {
        return TestResultType.valueOf(type.name)
    }

    fun map(status: EvaluationStatus): ElementResult.Status {
        return when (status) {
            EvaluationStatus.INVALID -> ElementResult.Status.INVALID
            EvaluationStatus.OK -> ElementResult.Status.OK
        }
    }

    fun map(status: PropertyEvaluationStatus): ArgumentResult.Status {
        return when (status) {
            PropertyEvaluationStatus.OK -> ArgumentResult.Status.OK
            PropertyEvaluationStatus.INVALID -> ArgumentResult.Status.INVALID
            PropertyEvaluationStatus.MISSING -> ArgumentResult.Status.MISSING
        }
    }

    fun map(type: EvaluationMessageType): Message.Type {
        return when (type) {
            EvaluationMessageType.DEBUG -> Message.Type.DEBUG
            EvaluationMessageType.ERROR -> Message.Type.ERROR
            EvaluationMessageType.TRACE -> Message.Type.TRACE
            EvaluationMessageType.INFO -> Message.Type.INFO
            EvaluationMessageType.WARN -> Message.Type.WARN
        }
    }

    /**
     * Names differ in one case only: PERCENTAGE becomes PERCENT, while NONE and NO_TOLERANCE stay
     * separate constants on both sides.
     */
    fun map(toleranceType: ToleranceType): VerificationType {
        return when (toleranceType) {
            ToleranceType.NONE -> VerificationType.NONE
            ToleranceType.NO_TOLERANCE -> VerificationType.NO_TOLERANCE
            ToleranceType.ABSOLUTE -> VerificationType.ABSOLUTE
            ToleranceType.PERCENTAGE -> VerificationType.PERCENT
        }
    }

    /**
     * The domain delimiter is written fully qualified because the imported ColumnDelimiter is the
     * core type with the same simple name; the next method is the reverse mapping.
     */
    fun map(columnDelimiter: io.oblevik.studio.domain.test.vo.ColumnDelimiter): ColumnDelimiter {
        return when (columnDelimiter) {
            io.oblevik.studio.domain.test.vo.ColumnDelimiter.VERTICAL_BAR -> ColumnDelimiter.VERTICAL_BAR
            io.oblevik.studio.domain.test.vo.ColumnDelimiter.COMMA -> ColumnDelimiter.COMMA
        }
    }

    fun map(columnDelimiter: ColumnDelimiter): io.oblevik.studio.domain.test.vo.ColumnDelimiter {
        return when (columnDelimiter) {
            ColumnDelimiter.COMMA -> io.oblevik.studio.domain.test.vo.ColumnDelimiter.COMMA
            ColumnDelimiter.VERTICAL_BAR -> io.oblevik.studio.domain.test.vo.ColumnDelimiter.VERTICAL_BAR
        }
    }

    /**
     * Renames rather than copies: DOMAIN maps to ATTRIBUTE and DECISION_TABLE to PARAMETER, while
     * FUNCTION and FLOW keep their names; no reverse mapping exists here.
     */
    fun map(type: ElementType): TestElementType {
        return when (type) {
            ElementType.DOMAIN -> TestElementType.ATTRIBUTE
            ElementType.DECISION_TABLE -> TestElementType.PARAMETER
            ElementType.FUNCTION -> TestElementType.FUNCTION
            ElementType.FLOW -> TestElementType.FLOW
        }
    }
}
