package io.oblevik.studio.domain.domainconfiguration

import io.oblevik.studio.domain.region.RegionHeader

/** Collections at a path of the domain configuration, with the elements standing in them. */
data class DomainConfigurationCollectionDetails(val collections: List<DomainConfigurationCollection>) {
    companion object {
        val EMPTY = DomainConfigurationCollectionDetails(emptyList())
    }
}

data class DomainConfigurationCollection(
    val id: Int,
    val code: String,
    val name: String?,
    val order: Int,
    val isMultiple: Boolean,
    val elements: List<DomainConfigurationCollectionElementHeader>,
)

/** An element as it stands in a collection: its own or a reference to one standing elsewhere. */
data class DomainConfigurationCollectionElementHeader(
    val path: String,
    val code: String,
    val name: String?,
    val description: String?,
    val isReference: Boolean = false,
    val regionHeader: RegionHeader? = null,
)
