/*
 * Gives access to the domain export/import service. Exports go through a StudioDomainXmlExporter
 * built on the wrapped service, while getInstance hands the raw service to callers that need its
 * other operations.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.oblevik.core.mp.service.domain.DomainExpImpService

class DomainExportImportServiceWrapper(private val domainExpImpService: DomainExpImpService) {
    fun export(profileCode: String, onlyDefinition: Boolean): String {
        // A fresh exporter is built on each call, so nothing from one export carries into the
        // next.
        return StudioDomainXmlExporter(domainExpImpService).export(profileCode, onlyDefinition)
    }

    fun getCurrentRootTypeCode(profileCode: String, currentProfileCode: String): String? {
        return domainExpImpService.getCurrentRootTypeCode(profileCode, currentProfileCode)
    }

    fun getInstance(): DomainExpImpService {
        return domainExpImpService
    }
}
