/*
 * Runs Sonar report generation through SonarService and turns failures caused by a native library
 * that cannot be linked into a studio exception. Both report methods share one guard that catches
 * only Errors, so ordinary exceptions pass through unchanged. An Error is translated when it, or
 * any error in its cause chain, is an UnsatisfiedLinkError; other Errors are rethrown as they are.
 */
package io.oblevik.studio.adapter.core.sonar

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.sonar.SonarReport
import io.oblevik.core.mp.service.sonar.SonarReportResult
import io.oblevik.core.mp.service.sonar.SonarService
import io.oblevik.studio.app.exception.PythonRuntimeNotAvailableStudioException

class SonarServiceWrapper(private val sonarService: SonarService) {

    fun createFunctionReport(function: FunctionDto): SonarReportResult {
        return translatingPythonRuntimeFailure {
            sonarService.createFunctionReport(function)
        }
    }

    fun createFunctionBatchReport(functions: List<FunctionDto>): SonarReport {
        return translatingPythonRuntimeFailure {
            sonarService.createFunctionBatchReport(functions)
        }
    }

    private fun <T> translatingPythonRuntimeFailure(block: () -> T): T {
        try {
            return block()
        } catch (error: Error) {
            if (error.isPythonRuntimeFailure()) {
                // The original Error is kept as the cause, so the link failure stays in the stack
                // trace.
                throw PythonRuntimeNotAvailableStudioException(error)
            }
            throw error
        }
    }

    // Walks the cause chain looking for a failed native library link.
    private fun Error.isPythonRuntimeFailure(): Boolean {
        // The sequence starts with the error itself, so a bare UnsatisfiedLinkError matches. It
        // ends at a null cause or at a throwable that is its own cause. For example, an
        // ExceptionInInitializerError caused by an UnsatisfiedLinkError matches on its second
        // element.
        return generateSequence(this as Throwable) { current ->
            current.cause?.takeIf { it !== current }
        }.any { it is UnsatisfiedLinkError }
    }
}
