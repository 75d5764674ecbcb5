// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.sonar

import groovy.lang.GroovyClassLoader
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.function.rhino.validator.FunctionValidationMessage
import io.oblevik.core.mp.service.function.rhino.validator.ValidationMessageBase
import org.codehaus.groovy.control.MultipleCompilationErrorsException
import org.codehaus.groovy.control.messages.SyntaxErrorMessage
import org.mozilla.javascript.Context
import org.mozilla.javascript.EvaluatorException
import org.springframework.stereotype.Service

class SonarReportResult(val messages: List<ValidationMessageBase>)

class FunctionResult(val code: String, val messages: List<ValidationMessageBase>)

class FunctionReport(val functions: List<FunctionResult>)

class SonarReport(val functionReport: FunctionReport)

/**
 * Checks function bodies: Groovy and JavaScript (Rhino) bodies are compiled and each compile error is reported at its
 * line. Python bodies need a native Python runtime, which this installation does not have.
 */
@Service
class SonarService {

    fun createFunctionReport(function: FunctionDto): SonarReportResult = SonarReportResult(check(function))

    fun createFunctionBatchReport(functions: List<FunctionDto>): SonarReport =
        SonarReport(FunctionReport(functions.map { FunctionResult(it.name, check(it)) }))

    private fun check(function: FunctionDto): List<ValidationMessageBase> {
        val body = function.impl.body
        return when (function.type?.lowercase()) {
            "python" -> throw LinkageError("No Python runtime", UnsatisfiedLinkError("python runtime library not found"))
            "rhino" -> checkRhino(body)
            else -> checkGroovy(body)
        }
    }

    private fun checkGroovy(body: String): List<ValidationMessageBase> = try {
        GroovyClassLoader(javaClass.classLoader).use { it.parseClass(body, "Function.groovy") }
        emptyList()
    } catch (e: MultipleCompilationErrorsException) {
        e.errorCollector.errors.map {
            val cause = (it as? SyntaxErrorMessage)?.cause
            FunctionValidationMessage(FunctionValidationMessage.Type.ERROR, cause?.originalMessage ?: it.toString(), cause?.line)
        }
    }

    private fun checkRhino(body: String): List<ValidationMessageBase> {
        val cx = Context.enter()
        return try {
            cx.compileString(body, "function", 1, null)
            emptyList()
        } catch (e: EvaluatorException) {
            listOf(FunctionValidationMessage(FunctionValidationMessage.Type.ERROR, e.details(), e.lineNumber()))
        } finally {
            Context.exit()
        }
    }
}
