// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.helper.snapshot

import io.oblevik.core.imports.xml.domain.DomainDefinition
import io.oblevik.runtime.exception.ImportException
import jakarta.xml.bind.JAXBContext
import java.io.InputStream
import javax.xml.transform.stream.StreamSource

/** Reads a domain exported to XML. */
object DomainXMLUtils {

    @JvmStatic
    fun getDomain(input: InputStream): DomainDefinition = try {
        JAXBContext.newInstance(DomainDefinition::class.java).createUnmarshaller()
            .unmarshal(StreamSource(input), DomainDefinition::class.java).value
    } catch (e: Exception) {
        throw ImportException("Cannot read the domain XML: ${e.message}", e)
    }
}
