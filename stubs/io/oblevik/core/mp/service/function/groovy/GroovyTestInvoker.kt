// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.function.groovy

import groovy.lang.Binding
import groovy.lang.GroovyShell
import io.oblevik.core.mp.service.function.TestResult
import io.oblevik.runtime.builtin.executor.UtilFunctions
import org.codehaus.groovy.control.MultipleCompilationErrorsException
import org.codehaus.groovy.control.messages.ExceptionMessage
import org.codehaus.groovy.control.messages.Message
import org.codehaus.groovy.control.messages.SimpleMessage
import org.codehaus.groovy.control.messages.SyntaxErrorMessage
import org.springframework.stereotype.Service
import java.io.PrintWriter
import java.io.StringWriter

/** Compiles and runs a script with Groovy; `println` writes to the result's output, `util` is the util functions. */
@Service
class GroovyTestInvoker {

    fun invoke(body: String): TestResult {
        val output = StringWriter()
        val shell = GroovyShell(Binding(mapOf("out" to PrintWriter(output, true), "util" to UtilFunctions)))
        val script = try {
            shell.parse(body, SCRIPT_NAME)
        } catch (e: MultipleCompilationErrorsException) {
            val errors = e.errorCollector.errors.map { TestResult.Message(TestResult.Type.ERROR, compileError(it)) }
            return TestResult(output.toString(), errors, null, false)
        }
        return try {
            val value = script.run()
            TestResult(output.toString(), emptyList(), value, true)
        } catch (e: Throwable) {
            if (e is VirtualMachineError) throw e
            TestResult(output.toString(), listOf(TestResult.Message(TestResult.Type.ERROR, runError(e))), null, false)
        }
    }

    private fun compileError(message: Message): String = when (message) {
        is SyntaxErrorMessage -> message.cause.message
        is ExceptionMessage -> message.cause.message
        is SimpleMessage -> message.message
        else -> null
    } ?: message.toString()

    private fun runError(e: Throwable): String {
        val line = e.stackTrace.firstOrNull { it.fileName == SCRIPT_NAME }?.lineNumber
        return "${e.javaClass.simpleName}: ${e.message}" + (line?.let { " (line $it)" } ?: "")
    }

    private companion object {
        const val SCRIPT_NAME = "Console.groovy"
    }
}
