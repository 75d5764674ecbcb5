/*
 * Takes the same inputs as the import event (a stream, a profile code and removeUnused) but
 * answers three boolean flags instead of an ImportResult.
 */
package io.oblevik.studio.app.hdomain.out.port

import java.io.InputStream

data class VerifyImportDomainDefinitionEvent(val file: InputStream, val profileCode: String, val removeUnused: Boolean)

data class VerifyImportDomainDefinitionPortResult(
    val rootTypeOverride: Boolean,
    val definitionAndConfigurationRemoval: Boolean,
    val definitionRemoval: Boolean,
)

interface VerifyImportDomainDefinitionPort {
    fun handle(event: VerifyImportDomainDefinitionEvent): VerifyImportDomainDefinitionPortResult
}
