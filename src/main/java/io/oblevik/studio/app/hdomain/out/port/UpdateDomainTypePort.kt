/*
 * Carries an edit of an existing domain type to a port that answers nothing. Each code is paired
 * with the code it had before, so the type, its components and its attributes can each be matched
 * to what is already stored.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.domain.hdomain.DomainAttributeDefaultValue
import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction

/** Changes the type [oldCode] (to [code] where they differ); components and attributes carry their old codes too. */
data class UpdateDomainTypeEvent(
    val profile: String,
    val code: String,
    val oldCode: String,
    val name: String?,
    val description: String?,
    val components: List<DomainComponent>,
    val attributes: List<DomainAttribute>,
) {
    /**
     * A component's oldCode cannot be null, unlike an attribute's, so every component must name a
     * code that already exists.
     */
    data class DomainComponent(val code: String, val oldCode: String, val name: String?, val typeCode: String, val inTree: Boolean)

    /**
     * An attribute's oldCode may be null. The action is sent with the attribute together with its
     * defaultValue.
     */
    data class DomainAttribute(
        val code: String,
        val oldCode: String?,
        val name: String?,
        val attributeOrder: Int?,
        val groupOrder: Int?,
        val description: String?,
        val group: String?,
        val defaultValue: DomainAttributeDefaultValue,
        val action: DomainAttributeValueAction,
    )
}

interface UpdateDomainTypePort {
    fun handle(event: UpdateDomainTypeEvent)
}
