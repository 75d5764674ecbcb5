/*
 * Checks a domain configuration upload before import, taking the same three inputs as the import
 * event and returning the result type of domain definition verification.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPortResult
import java.io.InputStream

data class VerifyImportDomainConfigurationEvent(val file: InputStream, val profileCode: String, val removeUnused: Boolean)

/**
 * An alias, so both verifications return one type and callers can handle them alike.
 */
typealias VerifyImportDomainConfigurationPortResult = VerifyImportDomainDefinitionPortResult

interface VerifyImportDomainConfigurationPort {
    fun handle(event: VerifyImportDomainConfigurationEvent): VerifyImportDomainConfigurationPortResult
}
