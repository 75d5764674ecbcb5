/*
 * Port reading the details of the collection at a path within a profile.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails

/**
 * Here head, region code and version number are all required.
 */
data class GetDomainConfigurationCollectionDetailsEvent(
    val path: String,
    val profileCode: String,
    val head: Boolean,
    val regionCode: String,
    val versionNumber: String,
)

interface GetDomainConfigurationCollectionDetailsPort {
    fun handle(event: GetDomainConfigurationCollectionDetailsEvent): DomainConfigurationCollectionDetails
}
