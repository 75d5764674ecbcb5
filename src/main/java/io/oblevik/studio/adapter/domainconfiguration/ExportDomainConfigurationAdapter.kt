/*
 * Export adapter that delegates to the domain export/import wrapper for the event's profile.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.adapter.core.domainconfiguration.DomainExportImportServiceWrapper
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationPort

/** The domain definition of the profile together with its elements, as XML. */
class ExportDomainConfigurationAdapter(
    private val domainExportServiceWrapper: DomainExportImportServiceWrapper
) : ExportDomainConfigurationPort {

    /**
     * Returns the wrapper's text unchanged, always passing false as the second argument.
     */
    override fun handle(event: ExportDomainConfigurationEvent): String =
        domainExportServiceWrapper.export(event.profileCode, false)
}
