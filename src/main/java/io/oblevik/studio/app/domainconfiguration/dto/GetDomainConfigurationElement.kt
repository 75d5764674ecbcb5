package io.oblevik.studio.app.domainconfiguration.dto

import io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc.DomainElementTag

/** The element found at a path (null where there is none) and the id of the element it stands under. */
data class GetDomainConfigurationElement(val parentId: Int?, val element: DomainElementBasic?) {

    data class DomainElementBasic(
        val id: Int,
        val code: String,
        val name: String?,
        val description: String?,
        val head: Boolean,
        val collectionId: Int,
        val parentId: Int?,
        val collectionCode: String?,
        val regionVersionId: Int?,
        val regionCode: String?,
        val tags: List<DomainElementTag>,
    )
}
