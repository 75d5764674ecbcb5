/*
 * Port that imports a definition read from an InputStream into a profile and answers an
 * ImportResult; removeUnused is passed on as given.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.domain.domainconfiguration.ImportResult
import java.io.InputStream

data class ImportDomainDefinitionEvent(val file: InputStream, val profileCode: String, val removeUnused: Boolean)

interface ImportDomainDefinitionPort {
    fun handle(event: ImportDomainDefinitionEvent): ImportResult
}
