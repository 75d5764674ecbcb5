/*
 * Asks the import service adapter to verify an import of the event's file into its profile,
 * passing the same three inputs the import adapter uses, and returns the findings in the port's
 * result type.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.studio.adapter.core.domainconfiguration.DomainImportServiceAdapter
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPortResult

class VerifyImportDomainDefinitionAdapter(private val domainImportServiceAdapter: DomainImportServiceAdapter) :
    VerifyImportDomainDefinitionPort {
    override fun handle(event: VerifyImportDomainDefinitionEvent): VerifyImportDomainDefinitionPortResult {
        val result = domainImportServiceAdapter.verifyImportDefinition(
            event.file,
            event.profileCode,
            event.removeUnused
        )
        // Only these three findings are copied over; any other data on the service result is
        // dropped.
        return VerifyImportDomainDefinitionPortResult(
            result.rootTypeOverride,
            result.definitionAndConfigurationRemoval,
            result.definitionRemoval
        )
    }

}
