/*
 * Signals that no call stack report exists under the numeric id.
 */
package io.oblevik.studio.app.exception

class DiagnosticCallStackReportNotFoundStudioException(id: Long) : RuntimeException("Call stack report $id not found")
