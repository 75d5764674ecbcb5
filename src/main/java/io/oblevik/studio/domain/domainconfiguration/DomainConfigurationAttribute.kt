package io.oblevik.studio.domain.domainconfiguration

/** The value an element has for an attribute; [fullPath] is the element's path and the attribute's code. */
data class DomainConfigurationAttribute(
    val fullPath: String,
    val code: String,
    val name: String?,
    val value: String?,
    val type: DomainConfigurationAttributeValueType,
)

/** A step of the paths of the attributes: the attributes ending there and the steps under it. */
data class DomainConfigurationAttributesNode(
    val name: String,
    val children: MutableList<DomainConfigurationAttributesNode> = mutableListOf(),
    val attributes: MutableList<DomainConfigurationAttribute> = mutableListOf(),
)
