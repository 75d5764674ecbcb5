/*
 * A diagnostic export, given as a file name and its content bytes.
 */
package io.oblevik.studio.app.diagnostic.dto

class ExportDiagnosticResult(val fileName: String, val content: ByteArray)
