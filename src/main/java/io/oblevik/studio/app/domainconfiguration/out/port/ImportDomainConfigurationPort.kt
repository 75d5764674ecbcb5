/*
 * Carries an uploaded domain configuration stream, a target profile and a remove-unused flag to an
 * importer, which returns an ImportResult.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.ImportResult
import java.io.InputStream

data class ImportDomainConfigurationEvent(val file: InputStream, val profileCode: String, val removeUnused: Boolean)

interface ImportDomainConfigurationPort {
    fun handle(event: ImportDomainConfigurationEvent): ImportResult
}
