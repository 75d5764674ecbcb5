/*
 * Checks an import file for a profile by passing the file, the profile code and the removeUnused
 * flag to the import service. It copies three fields of the service's answer into the port result.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.adapter.core.domainconfiguration.DomainImportServiceAdapter
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationPortResult

class VerifyImportDomainConfigurationAdapter(
	private val domainImportServiceAdapter: DomainImportServiceAdapter
): VerifyImportDomainConfigurationPort {

	override fun handle(event: VerifyImportDomainConfigurationEvent): VerifyImportDomainConfigurationPortResult {
		val result = domainImportServiceAdapter.verifyImportDefinitionAndConfiguration(event.file, event.profileCode, event.removeUnused)
		// Only these three fields of the service result are read.
		return VerifyImportDomainConfigurationPortResult(result.rootTypeOverride, result.definitionAndConfigurationRemoval, result.definitionRemoval)
	}
}
