/*
 * Declares the outbound port that imports a snapshot stream and returns what it did for each
 * element kind as an ImportSnapshotResult, along with the nested override events. Only decision
 * tables, functions and flows take forceDelete and searchWithinMatrix besides
 * removeNotIncludedInSnapshot; domains, tests and test packages take the removal flag alone.
 */
package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.app.snapshot.dto.ImportSnapshotResult
import java.io.InputStream

interface ImportSnapshotPort {
    fun handle(event: ImportSnapshotEvent): ImportSnapshotResult
}

/** Imports the snapshot zip [inputStream] named [fileName]; [configOverwritten] replaces the settings it holds. */
data class ImportSnapshotEvent(
    val fileName: String,
    val inputStream: InputStream,
    val profileCode: String?,
    val autocommit: Boolean,
    val configOverwritten: ConfigOverwrittenEvent?
) {
    /**
     * Each override is nullable, so one element kind can be overridden while the others are left
     * out.
     */
    data class ConfigOverwrittenEvent(
        val decisionTableConfig: DecisionTableConfigOverwrittenEvent?,
        val functionConfig: FunctionConfigOverwrittenEvent?,
        val flowConfig: FlowConfigOverwrittenEvent?,
        val domainConfig: DomainConfigOverwrittenEvent?,
        val testConfig: TestConfigOverwrittenEvent?,
        val testPackageConfig: TestPackageConfigOverwrittenEvent?
    )

    data class DecisionTableConfigOverwrittenEvent(val removeNotIncludedInSnapshot: Boolean, val forceDelete: Boolean, val searchWithinMatrix: Boolean)
    data class FunctionConfigOverwrittenEvent(val removeNotIncludedInSnapshot: Boolean, val forceDelete: Boolean, val searchWithinMatrix: Boolean)
    data class FlowConfigOverwrittenEvent(val removeNotIncludedInSnapshot: Boolean, val forceDelete: Boolean, val searchWithinMatrix: Boolean)
    data class DomainConfigOverwrittenEvent(val removeNotIncludedInSnapshot: Boolean)
    data class TestConfigOverwrittenEvent(val removeNotIncludedInSnapshot: Boolean)
    data class TestPackageConfigOverwrittenEvent(val removeNotIncludedInSnapshot: Boolean)
}
