/*
 * Converts test cases in both directions between the core-lib TestCase and the studio-lib
 * NamedTestCase or TestCase, including elements, tolerance, column delimiter and arguments. Studio
 * arguments form one flat list, and an argument code of the form "<elementCode>#<argumentName>"
 * ties that argument to a FUNCTION or FLOW element of the same code. Toward core, matched
 * arguments are attached to their element as FunctionArgumentValueSource objects and the rest
 * become sandbox arguments. Toward studio, the arguments of every element and the test parameters
 * are flattened back into one list. Tolerance kinds go through ToleranceTypeMapper and delimiters
 * through TestCaseTypeConverter.
 */
package io.oblevik.studio.adapter.common.converters

import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto
import io.oblevik.core.mp.test.TestCase
import io.oblevik.core.mp.test.TestElement
import io.oblevik.core.mp.test.TestElementType
import io.oblevik.core.mp.test.TestTolerance
import io.oblevik.core.mp.test.arguments.FunctionArgumentValueSource
import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.adapter.test.converter.TestCaseTypeConverter
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.ExpectedResult
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.Type

object TestCaseConverter {

    /**
     * Converts [TestCase] (core-lib) to [NamedTestCase] (studio-lib).
     *
     * @param coreTestCase Core-lib test case.
     * @return Studio-lib test case.
     */
    fun map(coreTestCase: TestCase): NamedTestCase {
        // A missing core tolerance becomes a default Tolerance, and elements keep their order.
        return NamedTestCase(
            coreTestCase.name,
            io.oblevik.studio.domain.test.TestCase(
                mapTolerance(coreTestCase.tolerance),
                coreTestCase.testElements.map { mapElement(it) },
                mapArguments(coreTestCase),
                TestCaseTypeConverter.map(coreTestCase.columnDelimiter)
            )
        )
    }

    /**
     * Converts [NamedTestCase] to [TestCase] (core-lib).
     *
     * @param namedTestCase Studio-lib test case.
     * @return Core-lib test case.
     */
    fun map(namedTestCase: NamedTestCase): TestCase {
        // Computed once and used twice, to attach arguments to elements and to leave them out of
        // the sandbox arguments, so no argument lands in both places.
        val functionArguments = findFunctionsArguments(namedTestCase)

        return TestCase().apply {
            this.name = namedTestCase.name
            this.columnDelimiter = TestCaseTypeConverter.map(namedTestCase.testCase.columnDelimiter)
            // Each element receives the whole list, and mapCoreTestElement keeps only the
            // arguments whose prefix equals that element's code.
            this.testElements = mapElements(namedTestCase, functionArguments)
            this.tolerance = mapTolerance(namedTestCase.testCase.tolerance)

            // Map sandbox arguments -> arguments not bound to a function
            addSandboxArguments(namedTestCase, functionArguments)
        }
    }

    /**
     * Converts [TestCase] from studio-lib to [TestCase] in core-lib.
     *
     * @param testCase Studio-lib test case.
     */
    fun map(testCase: io.oblevik.studio.domain.test.TestCase): TestCase {
        return TestCase().apply {
            this.columnDelimiter = TestCaseTypeConverter.map(testCase.columnDelimiter)
            // The contains check is only a coarse first pass, and addFunctionArguments then
            // compares the exact prefix: for element "a", the argument "ba#x" passes here but is
            // dropped later because its prefix is "ba".
            this.testElements = testCase.elements.map { element ->
                val fnArgs = testCase.arguments.filter { it.code.contains("${element.code}#") } // Function arguments
                return@map mapCoreTestElement(element, fnArgs)
            }
            // Here a sandbox argument is any argument with no '#', so an argument such as "z#x"
            // whose prefix matches no element is neither attached nor added as a sandbox argument.
            testCase.arguments.filter { !it.code.contains("#") }.forEach {
                this.addSandboxArgument(it.code, it.type.unwrap(), it.value)
            }
        }
    }

    private fun mapElements(namedTestCase: NamedTestCase, functionArguments: List<Argument>): List<TestElement> {
        return namedTestCase.testCase.elements.map { element ->
            return@map mapCoreTestElement(element, functionArguments)
        }
    }

    private fun mapTolerance(tolerance: Tolerance): TestTolerance {
        // The studio value is stored in core as its string form.
        return TestTolerance(ToleranceTypeMapper.toCoreType(tolerance.type), tolerance.value.toString())
    }

    private fun mapTolerance(tolerance: TestTolerance?): Tolerance {
        return if (tolerance != null) {
            Tolerance(ToleranceTypeMapper.fromCoreType(tolerance.type), tolerance.value)
        } else {
            Tolerance()
        }
    }

    /**
     * Missing types and function argument values become empty strings, and function argument codes
     * pass through FlowPrefix.withoutPrefix.
     */
    private fun mapArguments(coreTestCase: TestCase): List<Argument> {
        // map function arguments
        val functionArguments = coreTestCase.testElements.flatMap { testElement ->
            testElement.functionArguments
        }.map { functionArgument ->
            Argument(
                FlowPrefix.withoutPrefix(functionArgument.code),
                Type(functionArgument.type ?: ""),
                functionArgument.value ?: ""
            )
        }

        val sandboxArguments = coreTestCase.testParameters.map { param ->
            Argument(param.code, Type(param.type ?: ""), param.value)
        }

        // Function arguments come first in element order, followed by the sandbox arguments.
        return functionArguments + sandboxArguments
    }

    /**
     * Only FUNCTION and FLOW elements get arguments; DOMAIN maps to ATTRIBUTE and DECISION_TABLE
     * to PARAMETER, with just code and expected value.
     */
    private fun mapCoreTestElement(element: Element, functionArguments: List<Argument>): TestElement {
        return when (element.type) {
            ElementType.FUNCTION -> TestElement(
                TestElementType.FUNCTION,
                element.code,
                element.expectedResult.value
            ).also { coreTestElement ->
                addFunctionArguments(element, functionArguments, coreTestElement)
            }

            // Same filtering as for FUNCTION, except that the element-code part of the argument is
            // passed through FlowPrefix.withPrefix.
            ElementType.FLOW -> TestElement(
                TestElementType.FLOW,
                element.code,
                element.expectedResult.value
            ).also { coreTestElement ->
                addFlowArguments(element, functionArguments, coreTestElement)
            }

            ElementType.DOMAIN -> TestElement(
                TestElementType.ATTRIBUTE,
                element.code,
                element.expectedResult.value
            )

            ElementType.DECISION_TABLE -> TestElement(
                TestElementType.PARAMETER,
                element.code,
                element.expectedResult.value
            )
        }
    }

    private fun addFunctionArguments(
        element: Element,
        functionArguments: List<Argument>,
        coreTestElement: TestElement
    ) {
        // For element "calcTax" and argument "calcTax#rate" of type T, this adds
        // FunctionArgumentValueSource("calcTax", FunctionFormalArgumentDto(T, "rate"), value).
        functionArguments.filter { fArg -> hasPrefixWithFunctionCode(fArg, element) }.forEach { argument ->
            coreTestElement.addArgument(
                FunctionArgumentValueSource(
                    getArgumentPrefix(argument),
                    functionFormalArgumentDto(argument),
                    argument.value
                )
            )
        }
    }

    private fun addFlowArguments(
        element: Element,
        functionArguments: List<Argument>,
        coreTestElement: TestElement
    ) {
        functionArguments.filter { fArg -> hasPrefixWithFunctionCode(fArg, element) }.forEach { argument ->
            coreTestElement.addArgument(
                FunctionArgumentValueSource(
                    FlowPrefix.withPrefix(getArgumentPrefix(argument)),
                    functionFormalArgumentDto(argument),
                    argument.value
                )
            )
        }
    }

    /**
     * Takes the text between the first and second '#', so "calcTax#rate" gives "rate" and "a#b#c"
     * gives "b". Callers pass only codes already checked to contain '#', so index 1 exists.
     */
    private fun functionFormalArgumentDto(functionArgument: Argument): FunctionFormalArgumentDto {
        return FunctionFormalArgumentDto(
            functionArgument.type.unwrap(),
            functionArgument.code.split("#")[1]
        )
    }

    private fun hasPrefixWithFunctionCode(argument: Argument, element: Element): Boolean {
        // The separator check comes first because substringBefore returns the whole code when
        // there is no '#', so a sandbox argument named "calcTax" would otherwise match element
        // "calcTax".
        return hasArgumentSeparator(argument.code) && getArgumentPrefix(argument) == element.code
    }

    /**
     * Converts [TestElement] from core-lib to [Element] from studio-lib.
     * @param element Element to be converted.
     * @return Converted element.
     */
    private fun mapElement(element: TestElement): Element {
        // requireNotNull throws IllegalArgumentException for a core element with no type. The
        // cases mirror mapCoreTestElement in reverse.
        return when (requireNotNull(element.elementType)) {
            TestElementType.FUNCTION -> Element(
                code = element.name,
                type = ElementType.FUNCTION,
                expectedResult = getExpectedResult(element.expectedValue)
            )

            TestElementType.FLOW -> Element(
                code = element.name,
                type = ElementType.FLOW,
                expectedResult = getExpectedResult(element.expectedValue)
            )

            TestElementType.ATTRIBUTE -> Element(
                code = element.name,
                type = ElementType.DOMAIN,
                expectedResult = getExpectedResult(element.expectedValue)
            )

            TestElementType.PARAMETER -> Element(
                code = element.name,
                type = ElementType.DECISION_TABLE,
                expectedResult = getExpectedResult(element.expectedValue)
            )
        }
    }

    private fun hasArgumentSeparator(code: String): Boolean {
        return code.contains("#")
    }

    private fun getArgumentPrefix(argument: Argument): String {
        // Returns the text before the first '#', or the whole code when there is none.
        return argument.code.substringBefore("#")
    }

    /**
     * Only FUNCTION and FLOW codes count, so "<domainCode>#x" is treated as a sandbox argument.
     */
    private fun findFunctionsArguments(namedTestCase: NamedTestCase): List<Argument> {
        val functionCodes =
            namedTestCase.testCase.elements.filter { it.type == ElementType.FUNCTION || it.type == ElementType.FLOW }.map { it.code }

        return namedTestCase.testCase.arguments.filter { isOneOfFunctionsArgument(it, functionCodes) }
    }

    private fun TestCase.addSandboxArguments(
        namedTestCase: NamedTestCase,
        functionArguments: List<Argument>
    ) {
        // Exclusion goes by equality, so any argument equal to a function argument is left out,
        // duplicates included. All remaining arguments are added under their full code.
        namedTestCase.testCase.arguments.filter { !functionArguments.contains(it) }.forEach {
            addSandboxArgument(it.code, it.type.unwrap(), it.value)
        }
    }

    private fun isOneOfFunctionsArgument(argument: Argument, functionCodes: List<String>): Boolean {
        return hasArgumentSeparator(argument.code) && functionCodes.contains(getArgumentPrefix(argument))
    }

    private fun getExpectedResult(expectedValue: String?): ExpectedResult {
        // A null core expected value becomes ExpectedResult.EMPTY.
        return if (expectedValue != null) ExpectedResult(expectedValue) else ExpectedResult.EMPTY
    }
}
