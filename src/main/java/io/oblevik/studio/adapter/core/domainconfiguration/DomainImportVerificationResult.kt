package io.oblevik.studio.adapter.core.domainconfiguration

/**
 * Indicates warning message types.
 */
data class DomainImportVerificationResult(
    val rootTypeOverride : Boolean,
    val definitionAndConfigurationRemoval : Boolean,
    val definitionRemoval : Boolean
)
