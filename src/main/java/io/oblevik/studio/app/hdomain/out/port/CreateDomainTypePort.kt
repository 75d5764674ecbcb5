/*
 * Carries a new domain type, with its nested components and attributes, to a port that answers
 * nothing. The type is placed in a profile by code and flagged as root or not.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.domain.hdomain.DomainAttributeDefaultValue

data class CreateDomainTypeEvent(
    val profileCode: String,
    val code: String,
    val name: String?,
    val description: String?,
    val root: Boolean,
    val components: List<DomainComponent>,
    val attributes: List<DomainAttribute>,
) {
    /**
     * A component points at another type through typeCode, and inTree is passed on as given.
     */
    data class DomainComponent(val code: String, val name: String?, val typeCode: String, val inTree: Boolean)

    /**
     * Both orders may be null, but every attribute must carry a defaultValue.
     */
    data class DomainAttribute(
        val code: String,
        val name: String?,
        val attributeOrder: Int?,
        val groupOrder: Int?,
        val description: String?,
        val group: String?,
        val defaultValue: DomainAttributeDefaultValue,
    )
}

interface CreateDomainTypePort {
    fun handle(event: CreateDomainTypeEvent)
}
