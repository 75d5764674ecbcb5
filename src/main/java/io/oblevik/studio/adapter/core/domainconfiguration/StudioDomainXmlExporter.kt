/*
 * Serializes a profile's domain configuration to an indented XML string. export builds a
 * DomainDefinition marked DEFINITION_ONLY or ALL and fills its types from DomainExpImpService. It
 * adds elements only for a full export, then marshals the result with JAXB under a
 * domainDefinition root element.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.imports.xml.domain.DomainDefinition
import io.oblevik.core.imports.xml.domain.ExportType
import io.oblevik.core.mp.service.domain.DomainExpImpService
import jakarta.xml.bind.JAXBContext
import jakarta.xml.bind.JAXBElement
import jakarta.xml.bind.Marshaller
import java.io.StringWriter
import javax.xml.namespace.QName

class StudioDomainXmlExporter(
    var exportService: DomainExpImpService
) {
    fun export(profileCode: String, onlyDefinition: Boolean): String {

        logger.debug { "Exporting domain for profile: $profileCode" }

        val rootElement = createDomainDefinition(onlyDefinition)
        setType(rootElement, profileCode)
        setElementsIfNeeded(rootElement, profileCode, onlyDefinition)

        return marshal(rootElement)
    }

    private fun setElementsIfNeeded(rootElement: DomainDefinition, profileCode: String, onlyDefinition: Boolean) {
        // With onlyDefinition true, domainElements keeps whatever DomainDefinition() gives it, so
        // the output carries the types without the elements.
        if (!onlyDefinition) {
            rootElement.domainElements = exportService.findAllElements(profileCode, null, profileCode)
        }
    }

    private fun setType(rootElement: DomainDefinition, profileCode: String) {
        rootElement.domainTypes = exportService.findTypes(profileCode)
    }

    private fun createDomainDefinition(
        onlyDefinition: Boolean
    ): DomainDefinition = DomainDefinition().apply {
        exportType = if (onlyDefinition) ExportType.DEFINITION_ONLY else ExportType.ALL
    }

    private fun marshal(rootElement: DomainDefinition): String {
        val stringWriter = StringWriter()
        marshaller().marshal(createRootJAXBElement(rootElement), stringWriter)
        return stringWriter.toString().also { logger.debug { it } }
    }

    /**
     * A new JAXBContext and Marshaller are created on every export call, and nothing is cached
     * between calls.
     */
    private fun marshaller() = JAXBContext.newInstance(DomainDefinition::class.java).createMarshaller().apply {
        setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true)
    }

    /**
     * Wrapping the object in a JAXBElement supplies the root element name explicitly, so
     * marshalling does not depend on DomainDefinition declaring its own root element.
     */
    private fun createRootJAXBElement(rootElement: DomainDefinition): JAXBElement<DomainDefinition> =
        JAXBElement(QName.valueOf("domainDefinition"), DomainDefinition::class.java, rootElement)

    companion object {
        private val logger = KotlinLogging.logger {}
    }

}
