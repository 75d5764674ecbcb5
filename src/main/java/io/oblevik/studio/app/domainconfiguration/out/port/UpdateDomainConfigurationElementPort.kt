/*
 * Carries the full content of one domain configuration element to the adapter that stores it in a
 * profile. The element is located by path and code; fixed attributes, dynamic attributes and tags
 * travel with it.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType

data class UpdateDomainConfigurationElementEvent(
    val path: String,
    val code: String,
    val name: String?,
    val description: String?,
    val attributes: List<Attribute>,
    val dynamicAttributes: List<DynamicAttribute>,
    val tags: Collection<String>,
    val profileCode: String,
) {
    /**
     * The value stays a string that may be null, and type tells how that string is to be read.
     */
    data class AttributeValue(val value: String?, val type: DomainConfigurationAttributeValueType)

    /**
     * A fixed attribute gives only its code, and its value may be absent.
     */
    data class Attribute(val code: String, val value: AttributeValue?)

    /**
     * Unlike Attribute, a dynamic attribute also brings its own name, description and type, each
     * of which may be null.
     */
    data class DynamicAttribute(
        val code: String,
        val name: String?,
        val description: String?,
        val type: String?,
        val value: AttributeValue?,
    )
}

interface UpdateDomainConfigurationElementPort {
    fun handle(event: UpdateDomainConfigurationElementEvent)
}
