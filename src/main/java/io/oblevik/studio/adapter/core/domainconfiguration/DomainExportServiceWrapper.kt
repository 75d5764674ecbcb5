/*
 * Produces a profile's domain export as a string: a DomainXMLExporter is built over
 * DomainExpImpService for the profile, its root element created, then marshalled.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.github.oshai.kotlinlogging.KotlinLogging
import pl.decerto.mpp.exports.DomainXMLExporter
import pl.decerto.mpp.imports.FakeProgressListener
import pl.decerto.mpp.mp.service.domain.DomainExpImpService

class DomainExportServiceWrapper(private val domainExpImpService: DomainExpImpService) {

    fun export(profileCode: String): String {
        logger.debug { "Exporting domain for profile: $profileCode" }
        val exporter = DomainXMLExporter(domainExpImpService, profileCode)

        // createRootElement must run before marshal on the same exporter, with a
        // FakeProgressListener as the listener.
        exporter.createRootElement(FakeProgressListener(), profileCode)
        return exporter.marshal()
    }

    companion object {
        private val logger = KotlinLogging.logger {}
    }

}
