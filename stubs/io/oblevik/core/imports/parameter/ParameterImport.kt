// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.parameter

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.imports.parameter.configuration.EntriesFetchExecutorImportConfiguration
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.service.ParameterManager
import org.springframework.stereotype.Service

/** What importing a decision table did: its status and the messages of what went wrong. */
class ParameterImportResult(importStatus: GeneralImportStatus, val messages: List<String>, val path: String? = null) :
    ImportResult(importStatus, messages.joinToString("; ").ifEmpty { null }) {
    fun getErrorMessages(separator: String): String? = messages.takeIf { it.isNotEmpty() }?.joinToString(separator)
}

/** Replaces the rows of a decision table by those an entries executor reads, as a new version of the table. */
@Service
class ParameterImportFacade(private val parameterManager: ParameterManager) {

    fun importParameter(configuration: EntriesFetchExecutorImportConfiguration, profileCode: String?): ParameterImportResult {
        val target = configuration.parameter
        val current = parameterManager.getCurrentParameter(target.code, profileCode)
            ?: return ParameterImportResult(GeneralImportStatus.ERROR, listOf("Decision table ${target.code} not found"))
        val fetched = configuration.executor.fetchEntries(current)
        if (fetched.errors.isNotEmpty()) return ParameterImportResult(GeneralImportStatus.ERROR, fetched.errors)
        parameterManager.store(current.copy(), ElementOperation.UPDATE, emptyList())
            .also { saved -> parameterManager.addRows(saved.id, fetched.rows) }
        return ParameterImportResult(GeneralImportStatus.OK, emptyList())
    }
}
