/*
 * Serves the export port by handing the event's profile code to the service wrapper and returning
 * its string unchanged.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.studio.adapter.core.domainconfiguration.DomainExportImportServiceWrapper
import io.oblevik.studio.app.hdomain.out.port.ExportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.ExportDomainDefinitionPort

class ExportDomainDefinitionAdapter(
    private val domainExportImportServiceWrapper: DomainExportImportServiceWrapper
) : ExportDomainDefinitionPort {

    override fun handle(event: ExportDomainDefinitionEvent): String {
        // The second argument is always true; the event cannot change it.
        return domainExportImportServiceWrapper.export(event.profileCode, true)
    }

}
