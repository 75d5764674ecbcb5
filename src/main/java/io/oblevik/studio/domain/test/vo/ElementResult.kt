/*
 * Result records of a test case run. A sealed base exposes a name. Four element result kinds share
 * one field set, and one more kind is for an evaluation that threw. The file also holds the
 * messages, argument results, computed values and profiler timing trees these results use.
 */
package io.oblevik.studio.domain.test.vo

import java.time.LocalDateTime

/** The result of one element of a test case run. */
sealed class ElementResult {
    /**
     * Each subtype overrides this from its constructor, so a when over the sealed class can read
     * the name without a cast.
     */
    abstract val name: String

    /**
     * Used by the four element result kinds; ExceptionTestElementResult has no status.
     */
    enum class Status { OK, INVALID }
}

/** What an element computed: as text, and as rows of cells where it is a table. */
data class ComputedResult(val rawResult: String?, val tabularResult: List<List<String>>?) {
    /**
     * The tabular result wins when both are set: rawResult "5" with tabularResult [["5"]] gives
     * the list. It is null only when both are null.
     */
    val values: Any?
        get() = tabularResult ?: rawResult
}

/**
 * Message text paired with its log level.
 */
data class Message(val text: String, val type: Type) {
    /**
     * Log levels a message may carry.
     */
    enum class Type { DEBUG, ERROR, TRACE, INFO, WARN }
}

/**
 * Result for one input argument; type is the test vo Type, which wraps a type name.
 */
data class ArgumentResult(val name: String, val type: io.oblevik.studio.domain.test.vo.Type, val value: String, val status: Status) {
    /**
     * MISSING adds a third state beyond the two in ElementResult.Status.
     */
    enum class Status { OK, INVALID, MISSING }
}

/**
 * Tree node of timings in nanoseconds; children hold the nested calls, and depth is stored rather
 * than computed.
 */
data class ProfilerReportNode(
    val elementName: String,
    val elementType: String,
    val totalDurationNanos: Long,
    val selfDurationNanos: Long,
    val avgTotalDurationNanos: Long,
    val avgSelfDurationNanos: Long,
    val invocationCount: Int,
    val depth: Int,
    val children: List<ProfilerReportNode>
)

/**
 * Report for one evaluated element, holding the root of the timing tree and its total in
 * nanoseconds.
 */
data class ProfilerReport(
    val id: Long,
    val elementName: String,
    val elementType: String,
    val createDate: LocalDateTime,
    val instanceId: String?,
    val instanceName: String?,
    val rootNode: ProfilerReportNode,
    val totalDurationNanos: Long
)

/**
 * Same fields as the other element kinds, but messages comes before evaluationTime here, so
 * positional construction must follow this order.
 */
data class DecisionTableElementResult(
    override val name: String, val resultType: ResultType, val computedResult: ComputedResult, val expectedResult: ExpectedResult,
    val messages: List<Message>, val evaluationTime: Long, val status: ElementResult.Status, val profilerReport: ProfilerReport?, val repeatCount: Int
) : ElementResult()

/**
 * Function result; profilerReport may be null.
 */
data class FunctionElementResult(
    override val name: String, val resultType: ResultType, val computedResult: ComputedResult, val expectedResult: ExpectedResult,
    val evaluationTime: Long, val messages: List<Message>, val status: ElementResult.Status, val profilerReport: ProfilerReport?, val repeatCount: Int
) : ElementResult()

/**
 * Flow result, with the same field order as the function result.
 */
data class FlowElementResult(
    override val name: String, val resultType: ResultType, val computedResult: ComputedResult, val expectedResult: ExpectedResult,
    val evaluationTime: Long, val messages: List<Message>, val status: ElementResult.Status, val profilerReport: ProfilerReport?, val repeatCount: Int
) : ElementResult()

/**
 * Domain attribute result, with the same shape as the function and flow results.
 */
data class DomainAttributeResult(
    override val name: String, val resultType: ResultType, val computedResult: ComputedResult, val expectedResult: ExpectedResult,
    val evaluationTime: Long, val messages: List<Message>, val status: ElementResult.Status, val profilerReport: ProfilerReport?, val repeatCount: Int
) : ElementResult()

/** An element whose evaluation threw: its message stands for the result. */
data class ExceptionTestElementResult(
    override val name: String, val expectedValue: String?, val exceptionMessage: String, val evaluationTime: Long, val repeatCount: Int
) : ElementResult()
