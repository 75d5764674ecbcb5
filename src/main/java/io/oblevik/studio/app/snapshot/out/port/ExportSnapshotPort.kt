/*
 * Declares the outbound port that turns an ExportSnapshotEvent into the snapshot archive's bytes.
 * The event carries a profile configuration plus one entry for each element kind.
 */
package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.app.snapshot.dto.NameFilter

interface ExportSnapshotPort {
    fun handle(event: ExportSnapshotEvent): ByteArray
}

/** Exports a snapshot zip of the elements [config] selects. */
data class ExportSnapshotEvent(val config: ExportSnapshotConfigEvent, val profileCode: String) {

    /**
     * Domains and tags are plain flags. Functions, flows and decision tables share
     * ElementConfiguration, tests and test packages share TestConfiguration, and all of these are
     * nullable.
     */
    data class ExportSnapshotConfigEvent(
        val profileConfiguration: ProfileConfiguration,
        val domains: Boolean,
        val functions: ElementConfiguration?,
        val flows: ElementConfiguration?,
        val decisionTables: ElementConfiguration?,
        val tags: Boolean,
        val tests: TestConfiguration?,
        val testPackages: TestConfiguration?
    )

    data class ProfileConfiguration(val sourceProfileCodes: List<String>, val withContext: Boolean?)

    data class ElementConfiguration(val nameFilter: NameFilter?, val onlyFromActiveSession: Boolean, val filterByTags: Set<String>)

    data class TestConfiguration(val nameFilter: NameFilter?)
}
