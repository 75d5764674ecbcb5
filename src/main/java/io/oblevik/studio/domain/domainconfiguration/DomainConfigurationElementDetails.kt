/*
 * Immutable full view of one domain configuration element. It holds the element's identity, its
 * place in the tree (parentId and path), its region and version, its collection type and its tags.
 * It also holds three lists of nested records. Attributes and dynamic attributes both carry an
 * AttributeValue, which pairs the raw text with its kind. Collection records only a count of
 * items, not the items themselves.
 */
package io.oblevik.studio.domain.domainconfiguration

import io.oblevik.core.domain.objects.TypeNature

/** An element of the domain configuration with its attribute values and the collections under it. */
data class DomainConfigurationElementDetails(
    val id: Int,
    val code: String,
    val name: String?,
    val description: String?,
    val parentId: Int?,
    val sessionId: Int?,
    val typeNature: TypeNature,
    val regionVersionId: Int?,
    val regionCode: String?,
    val versionNumber: String?,
    val collectionTypeId: Int,
    val collectionTypeCode: String,
    val collectionType: String,
    val multiple: Boolean,
    val tags: Set<String>,
    val path: String,
    val dynamicAttributes: List<DynamicAttribute>,
    val attributes: List<Attribute>,
    val collections: List<Collection>,
) {
    /**
     * The text is nullable; type tells how the value is read and supplies the prefix a saved value
     * starts with.
     */
    data class AttributeValue(val value: String?, val type: DomainConfigurationAttributeValueType)

    /**
     * Defined attribute with optional order and group; both defaultValue and value may be null, so
     * neither can be assumed set.
     */
    data class Attribute(
        val id: Int,
        val code: String,
        val name: String?,
        val description: String?,
        val order: Int?,
        val groupName: String?,
        val groupOrder: Int?,
        val defaultValue: AttributeValue?,
        val value: AttributeValue?,
    )

    /**
     * Attribute belonging to this element alone; unlike Attribute, its value is never null.
     */
    data class DynamicAttribute(
        val id: Int,
        val code: String,
        val name: String?,
        val description: String?,
        val type: String?,
        val value: AttributeValue,
    )

    /**
     * Summary of a child collection; itemsCount is only a number, not the items.
     */
    data class Collection(val id: Int, val code: String, val name: String?, val itemsCount: Int)
}
