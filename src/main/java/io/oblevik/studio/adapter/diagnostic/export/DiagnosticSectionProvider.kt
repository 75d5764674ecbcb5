/*
 * Pluggable export section: enabled by requested sections, producing its files for a query.
 */
package io.oblevik.studio.adapter.diagnostic.export

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections

interface DiagnosticSectionProvider {
    val name: String
    fun isEnabled(sections: ExportDiagnosticSections): Boolean
    fun provide(query: DiagnosticSectionQuery): List<DiagnosticFile>
}
