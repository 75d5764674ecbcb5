/*
 * Turns a core test-case result into the studio's domain TestCaseResult. map copies the counters
 * and time, then builds the element list and the argument list from the same core object.
 * mapElements pairs each test element with its result through getTestElementResult and picks one
 * domain variant per element. The four variant builders share helpers for computed and expected
 * values, messages and the profiler tree. The object keeps no state, so calls need no particular
 * order.
 */
package io.oblevik.studio.adapter.common.converters

import io.oblevik.core.mp.context.TrackedProperty
import io.oblevik.core.mp.context.evaluation.EvaluationMessage
import io.oblevik.core.mp.service.test.ColumnDelimiter
import io.oblevik.core.mp.service.test.TesterConverter
import io.oblevik.core.mp.test.TestCaseResult as CoreTestCaseResult
import io.oblevik.core.mp.test.TestElement
import io.oblevik.core.mp.test.TestElementResult
import io.oblevik.core.mp.test.TestElementType
import io.oblevik.core.mp.test.arguments.FunctionArgumentValueSource
import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackSummaryNode
import io.oblevik.studio.adapter.test.converter.TestCaseTypeConverter
import io.oblevik.studio.domain.test.TestCaseResult
import io.oblevik.studio.domain.test.vo.ArgumentResult
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.DecisionTableElementResult
import io.oblevik.studio.domain.test.vo.DomainAttributeResult
import io.oblevik.studio.domain.test.vo.ElementResult
import io.oblevik.studio.domain.test.vo.ExceptionTestElementResult
import io.oblevik.studio.domain.test.vo.ExpectedResult
import io.oblevik.studio.domain.test.vo.FlowElementResult
import io.oblevik.studio.domain.test.vo.FunctionElementResult
import io.oblevik.studio.domain.test.vo.Message
import io.oblevik.studio.domain.test.vo.ProfilerReport
import io.oblevik.studio.domain.test.vo.ProfilerReportNode
import io.oblevik.studio.domain.test.vo.Type

/**
 * Stateless singleton; every function depends only on its arguments, so callers may share it
 * freely.
 */
object TestCaseResultConverter {

    /**
     * The counts and evaluation time are copied as they are; only elements need the column
     * delimiter, because arguments are never converted to tabular form.
     */
    fun map(from: CoreTestCaseResult, columnDelimiter: ColumnDelimiter) = TestCaseResult(
        failuresCount = from.failuresCount,
        errorsCount = from.errorsCount,
        successesCount = from.successesCount,
        evaluationTime = from.evaluationTime,
        elements = mapElements(from, columnDelimiter = columnDelimiter),
        arguments = mapArguments(from)
    )

    /**
     * The output list keeps the order of from.testElements, with exactly one ElementResult for
     * each element.
     */
    private fun mapElements(from: CoreTestCaseResult, columnDelimiter: ColumnDelimiter): List<ElementResult> {
        return from.testElements.map { coreElement ->
            val coreResult = from.getTestElementResult(coreElement)
            // An exception wins over the element type, so a failed element of any type becomes
            // ExceptionTestElementResult and elementType is not read at all.
            if (coreResult.resultException != null) {
                ExceptionTestElementResult(
                    name = coreElement.name,
                    expectedValue = coreElement.expectedValue,
                    exceptionMessage = coreResult.resultException?.message ?: " ",
                    evaluationTime = coreResult.evaluationTime,
                    repeatCount = coreResult.repeatCount
                )
            } else {
                // A null elementType throws IllegalArgumentException here, but only for elements
                // without an exception. Because the when is an expression, it must cover every
                // TestElementType value.
                when (requireNotNull(coreElement.elementType)) {
                    TestElementType.PARAMETER -> {
                        decisionTableElementResult(coreElement, coreResult, columnDelimiter)
                    }
                    TestElementType.FUNCTION -> functionElementResult(coreElement, coreResult, columnDelimiter)
                    TestElementType.FLOW -> flowElementResult(coreElement, coreResult, columnDelimiter)
                    TestElementType.ATTRIBUTE -> domainAttributeResult(coreElement, coreResult, columnDelimiter)
                }
            }
        }
    }

    /**
     * The four builders fill the same fields from the same sources; only the domain class differs.
     * A change to one field mapping usually needs the same change in all four.
     */
    private fun domainAttributeResult(
        coreElement: TestElement,
        coreResult: TestElementResult,
        columnDelimiter: ColumnDelimiter
    ): DomainAttributeResult {
        return DomainAttributeResult(
            name = coreElement.name,
            resultType = TestCaseTypeConverter.map(coreResult.resultType),
            computedResult = computeResult(coreResult, columnDelimiter),
            expectedResult = computeExpectedResultOrEmpty(coreElement),
            evaluationTime = coreResult.evaluationTime,
            messages = mapMessages(coreResult),
            status = TestCaseTypeConverter.map(coreResult.evaluationResult.status),
            profilerReport = mapProfilerReport(coreResult),
            repeatCount = coreResult.repeatCount
        )
    }

    private fun functionElementResult(
        coreElement: TestElement,
        coreResult: TestElementResult,
        columnDelimiter: ColumnDelimiter
    ): FunctionElementResult {
        return FunctionElementResult(
            name = coreElement.name,
            resultType = TestCaseTypeConverter.map(coreResult.resultType),
            computedResult = computeResult(coreResult, columnDelimiter),
            expectedResult = computeExpectedResultOrEmpty(coreElement),
            evaluationTime = coreResult.evaluationTime,
            messages = mapMessages(coreResult),
            status = TestCaseTypeConverter.map(coreResult.evaluationResult.status),
            profilerReport = mapProfilerReport(coreResult),
            repeatCount = coreResult.repeatCount
        )
    }

    private fun flowElementResult(
        coreElement: TestElement,
        coreResult: TestElementResult,
        columnDelimiter: ColumnDelimiter
    ): FlowElementResult {
        return FlowElementResult(
            name = coreElement.name,
            resultType = TestCaseTypeConverter.map(coreResult.resultType),
            computedResult = computeResult(coreResult, columnDelimiter),
            expectedResult = computeExpectedResultOrEmpty(coreElement),
            evaluationTime = coreResult.evaluationTime,
            messages = mapMessages(coreResult),
            status = TestCaseTypeConverter.map(coreResult.evaluationResult.status),
            profilerReport = mapProfilerReport(coreResult),
            repeatCount = coreResult.repeatCount
        )
    }

    private fun decisionTableElementResult(
        coreElement: TestElement,
        coreResult: TestElementResult,
        columnDelimiter: ColumnDelimiter
    ): DecisionTableElementResult {
        return DecisionTableElementResult(
            name = coreElement.name,
            resultType = TestCaseTypeConverter.map(coreResult.resultType),
            computedResult = computeResult(coreResult, columnDelimiter),
            expectedResult = computeExpectedResultOrEmpty(coreElement),
            messages = mapMessages(coreResult),
            evaluationTime = coreResult.evaluationTime,
            status = TestCaseTypeConverter.map(coreResult.evaluationResult.status),
            profilerReport = mapProfilerReport(coreResult),
            repeatCount = coreResult.repeatCount
        )
    }

    /**
     * TesterConverter.convert splits the result using the column delimiter. Its header becomes
     * rawResult and its values become tabularResult.
     */
    private fun computeResult(
        coreResult: TestElementResult,
        columnDelimiter: ColumnDelimiter
    ): ComputedResult {
        val convertResult = TesterConverter.convert(coreResult, columnDelimiter)
        return ComputedResult(
            rawResult = convertResult.header,
            tabularResult = convertResult.values
        )
    }

    private fun computeExpectedResultOrEmpty(coreElement: TestElement): ExpectedResult {
        // A null expected value maps to the shared ExpectedResult.EMPTY constant, never to null.
        return coreElement.expectedValue?.let { ExpectedResult(it) } ?: ExpectedResult.EMPTY
    }

    /**
     * The list is tracked properties first, then FUNCTION arguments, then FLOW arguments, with no
     * deduplication. For example, two elements tracking one property each, plus one FUNCTION
     * element with two arguments, give four entries in that order. Elements whose evaluationResult
     * is null add no tracked properties.
     */
    private fun mapArguments(coreResult: CoreTestCaseResult): List<ArgumentResult> {
        val arguments = coreResult.testElements
            .map { coreResult.getTestElementResult(it) }
            .mapNotNull { it.evaluationResult }
            .flatMap { it.trackedProperties }
            .map(this::toArgumentResult)

        // functionArguments are read only for FUNCTION and FLOW elements; arguments on PARAMETER
        // or ATTRIBUTE elements are not collected.
        val functionArguments = coreResult.testElements
            .filter { it.elementType == TestElementType.FUNCTION }
            .flatMap { it.functionArguments }
            .map(this::toFunctionArgumentResult)

        val flowArguments = coreResult.testElements
            .filter { it.elementType == TestElementType.FLOW }
            .flatMap { it.functionArguments }
            .map(this::toFlowArgumentResult)

        return arguments + functionArguments + flowArguments
    }

    /**
     * The property value must be a non-null String, otherwise the cast throws at runtime. The
     * status comes from the tracked property itself.
     */
    private fun toArgumentResult(property: TrackedProperty): ArgumentResult {
        return ArgumentResult(
            name = property.property.name,
            type = Type(property.property.type),
            value = property.property.value as String,
            status = TestCaseTypeConverter.map(property.status)
        )
    }

    /**
     * A declared function argument has no evaluation outcome of its own, so its status is fixed to
     * OK. The code is used unchanged as the name.
     */
    private fun toFunctionArgumentResult(source: FunctionArgumentValueSource): ArgumentResult {
        return ArgumentResult(
            name = source.code,
            type = Type(source.type),
            value = source.value as String,
            status = ArgumentResult.Status.OK
        )
    }

    /**
     * Same as the function case, except the code goes through FlowPrefix.withoutPrefix before it
     * becomes the argument name.
     */
    private fun toFlowArgumentResult(source: FunctionArgumentValueSource): ArgumentResult {
        return ArgumentResult(
            name = FlowPrefix.withoutPrefix(source.code),
            type = Type(source.type),
            value = source.value as String,
            status = ArgumentResult.Status.OK
        )
    }

    /**
     * Gives an empty list when either evaluationResult or its messages is null, so domain results
     * never hold a null message list.
     */
    private fun mapMessages(testElementResult: TestElementResult): List<Message> {
        return testElementResult.evaluationResult?.messages
            ?.map(this::toMessage)
            ?: emptyList()
    }

    private fun toMessage(evaluationMessage: EvaluationMessage): Message {
        return Message(
            text = evaluationMessage.message,
            type = TestCaseTypeConverter.map(evaluationMessage.type)
        )
    }

    /**
     * Returns null when the core result has no profiler report. Otherwise the element type enums
     * are stored by name as plain strings.
     */
    private fun mapProfilerReport(
        coreResult: TestElementResult
    ): ProfilerReport? {
        val report = coreResult.profilerReport ?: return null
        return ProfilerReport(
            id = report.id(),
            elementName = report.elementName(),
            elementType = report.elementType().name,
            createDate = report.createDate(),
            instanceId = report.instanceId(),
            instanceName = report.instanceName(),
            rootNode = mapProfilerNode(report.summary().rootNode),
            totalDurationNanos = report.totalDurationNanos(),
        )
    }

    /**
     * Recurses once per node, so the call depth matches the depth of the call-stack tree. Children
     * keep their core order, and the durations are copied without any unit conversion.
     */
    private fun mapProfilerNode(
        node: DiagnosticCallStackSummaryNode
    ): ProfilerReportNode {

        return ProfilerReportNode(
            elementName = node.elementName,
            elementType = node.elementType.name,
            totalDurationNanos = node.totalDurationNanos,
            selfDurationNanos = node.selfDurationNanos,
            avgTotalDurationNanos = node.avgTotalDurationNanos,
            avgSelfDurationNanos = node.avgSelfDurationNanos,
            invocationCount = node.invocationCount,
            depth = node.depth,
            children = node.children.map { mapProfilerNode(it) }
        )
    }
}
