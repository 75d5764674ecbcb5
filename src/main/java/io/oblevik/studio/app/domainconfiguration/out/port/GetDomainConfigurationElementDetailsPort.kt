/*
 * Port reading the details of the element at a path within a profile.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails

/**
 * Head, region code and version number are required, just as for collection details.
 */
data class GetDomainConfigurationElementDetailsEvent(
    val path: String,
    val profileCode: String,
    val head: Boolean,
    val regionCode: String,
    val versionNumber: String,
)

interface GetDomainConfigurationElementDetailsPort {
    fun handle(event: GetDomainConfigurationElementDetailsEvent): DomainConfigurationElementDetails
}
