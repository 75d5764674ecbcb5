/*
 * Serves the domain-configuration import port by passing each event's file, profile code and
 * remove-unused flag to the import service adapter, then mapping the returned status to an
 * ImportResult.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.adapter.core.domainconfiguration.DomainImportServiceAdapter
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationPort
import io.oblevik.studio.domain.domainconfiguration.ImportResult

class ImportDomainConfigurationAdapter(
    private val domainImportServiceAdapter: DomainImportServiceAdapter,
) : ImportDomainConfigurationPort {


    override fun handle(event: ImportDomainConfigurationEvent): ImportResult {
        val importStatus = domainImportServiceAdapter.importDefinitionAndConfiguration(
            event.file,
            event.profileCode,
            event.removeUnused
        )
        // Converting here means the port's callers receive an ImportResult rather than the service
        // adapter's status value.
        return ImportResultMapper.map(importStatus)
    }

}
