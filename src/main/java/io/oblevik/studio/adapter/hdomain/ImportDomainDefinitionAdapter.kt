/*
 * Runs a domain definition import for the event's file and profile through the import service
 * adapter and converts the returned core status into the app's import result.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.core.imports.ImportStatus
import io.oblevik.studio.adapter.core.domainconfiguration.DomainImportServiceAdapter
import io.oblevik.studio.adapter.domainconfiguration.ImportResultMapper
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionPort
import io.oblevik.studio.domain.domainconfiguration.ImportResult

class ImportDomainDefinitionAdapter(private val domainImportServiceAdapter: DomainImportServiceAdapter) :
    ImportDomainDefinitionPort {

    override fun handle(event: ImportDomainDefinitionEvent): ImportResult {
        val importStatus: ImportStatus = domainImportServiceAdapter.importDefinition(
            event.file,
            event.profileCode,
            event.removeUnused
        )
        // Mapping here keeps the core ImportStatus type out of what the port returns.
        return ImportResultMapper.map(importStatus)
    }

}
