package io.oblevik.studio.domain.hdomain

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType

/** The domain model of a profile: its types. */
data class DomainDefinition(val types: List<DomainType>)

/** A domain type with its collections of other types ([components]) and its [attributes]. */
data class DomainType(
    val code: String,
    val name: String?,
    val description: String?,
    val root: Boolean,
    val components: List<DomainComponent>,
    val attributes: List<DomainAttribute>,
)

/** A collection of elements of type [typeCode] under an element of the owning type; [inTree]: shown in the tree. */
data class DomainComponent(val code: String, val name: String?, val typeCode: String, val inTree: Boolean)

/** An attribute of a domain type, with its default [value] of kind [type]. */
data class DomainAttribute(
    val code: String,
    val name: String?,
    val attributeOrder: Int?,
    val groupOrder: Int?,
    val description: String?,
    val group: String?,
    val value: String?,
    val type: DomainConfigurationAttributeValueType,
)

/** The default value of an attribute: its kind and text. */
data class DomainAttributeDefaultValue(val type: DomainConfigurationAttributeValueType, val value: String?)

/** What changing an attribute's default does to the values elements already have. */
enum class DomainAttributeValueAction { NO_CHANGES, SET_DEFAULT_VALUE_IN_ALL, SET_DEFAULT_VALUE_WHERE_PREVIOUS_DEFAULT }
