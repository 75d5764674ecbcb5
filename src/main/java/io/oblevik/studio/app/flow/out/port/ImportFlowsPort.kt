package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.flow.dto.ImportFlowsResult
import io.oblevik.studio.app.flow.usecase.import.ImportedFlow

/**
 * Imports the flows of the event and reports how each import went.
 */
interface ImportFlowsPort {
    fun handle(event: ImportFlowsEvent): ImportFlowsResult
}

/** Flows to import; those of a profile in [unauthorizedProfileCodes] are refused. */
data class ImportFlowsEvent(
    val flows: List<ImportedFlow>,
    val profileCode: String?,
    val unauthorizedProfileCodes: Set<String?> = emptySet(),
)
