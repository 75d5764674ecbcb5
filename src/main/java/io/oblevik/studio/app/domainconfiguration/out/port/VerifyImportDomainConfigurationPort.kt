package io.oblevik.studio.app.domainconfiguration.out.port

import java.io.InputStream

data class VerifyImportDomainConfigurationEvent(val file: InputStream, val profileCode: String, val removeUnused: Boolean)

data class VerifyImportDomainConfigurationPortResult(
    val rootTypeOverride: Boolean,
    val definitionAndConfigurationRemoval: Boolean,
    val definitionRemoval: Boolean,
)

interface VerifyImportDomainConfigurationPort {
    fun handle(event: VerifyImportDomainConfigurationEvent): VerifyImportDomainConfigurationPortResult
}
