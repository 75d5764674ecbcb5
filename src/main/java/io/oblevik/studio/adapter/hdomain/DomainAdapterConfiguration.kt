/*
 * Wires the domain-type adapters as Spring beans behind their port interfaces, so callers depend
 * on the ports rather than on the adapter classes. Every adapter except the export one shares the
 * domain type wrapper. The update adapter also gets the element wrapper, and the export adapter
 * gets only the export/import wrapper.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainExportImportServiceWrapper
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.app.hdomain.`in`.port.DeleteAllDomainTypesPort
import io.oblevik.studio.app.hdomain.`in`.port.DeleteDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.ExportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Unlike the grant configuration, bean methods are proxied here, so each port stays a single
 * shared instance even if another bean method calls one of these.
 */
@Configuration
internal class DomainAdapterConfiguration(
    private val domainTypeServiceWrapper: DomainTypeServiceWrapper,
    private val domainExportImportServiceWrapper: DomainExportImportServiceWrapper,
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
) {

    @Bean
    internal fun getDomainDefinition(): GetDomainDefinitionPort = GetDomainDefinitionAdapter(domainTypeServiceWrapper)

    @Bean
    internal fun createDomainType(): CreateDomainTypePort = CreateDomainTypeAdapter(domainTypeServiceWrapper)

    @Bean
    internal fun updateDomainType(): UpdateDomainTypePort = UpdateDomainTypeAdapter(domainTypeServiceWrapper, domainElementServiceWrapper)

    /**
     * The bean name comes from the method name, deleteDomainDefinition, even though the method
     * builds the single-type delete adapter.
     */
    @Bean
    internal fun deleteDomainDefinition(): DeleteDomainTypePort = DeleteDomainTypeAdapter(domainTypeServiceWrapper)

    @Bean
    internal fun deleteAllDomainTypes(): DeleteAllDomainTypesPort = DeleteAllDomainTypesAdapter(domainTypeServiceWrapper)

    @Bean
    fun exportDomainDefinitionAdapter(): ExportDomainDefinitionPort = ExportDomainDefinitionAdapter(domainExportImportServiceWrapper)
}
