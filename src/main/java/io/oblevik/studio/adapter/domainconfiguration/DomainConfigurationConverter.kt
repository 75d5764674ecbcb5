/*
 * Converts between the engine's attribute and value-kind types and the studio's own by matching
 * enum constant names. Every enum mapping goes through valueOf, so both sides must keep
 * identically named constants. A name missing on the target side throws IllegalArgumentException
 * rather than yielding a default.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeActions
import io.oblevik.core.mp.api.dto.domain.DomainValueType
import io.oblevik.runtime.model.DomainAttribute
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttribute
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType
import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction

/** Between the engine's value kinds and attributes and the studio's. */
object DomainConfigurationConverter {

    /**
     * Throws IllegalArgumentException when no constant has exactly this name; the match is
     * case-sensitive.
     */
    fun map(valueType: String): DomainConfigurationAttributeValueType = DomainConfigurationAttributeValueType.valueOf(valueType)

    /**
     * The full path falls back to the code when the attribute has no path. The type goes through
     * the name-based mapping above.
     */
    fun map(attribute: DomainAttribute): DomainConfigurationAttribute = DomainConfigurationAttribute(
        fullPath = attribute.path ?: attribute.code,
        code = attribute.code,
        name = attribute.name,
        value = attribute.rawValue,
        type = map(attribute.rawType.name)
    )

    /** The engine's kind of a default value; one without a kind is a plain value. */
    fun map(refType: DomainValueType?): DomainConfigurationAttributeValueType = map((refType ?: DomainValueType.VALUE).name)

    /**
     * Reverse of the engine-to-studio mapping, relying on the same shared constant names.
     */
    fun map(type: DomainConfigurationAttributeValueType): DomainValueType = DomainValueType.valueOf(type.name)

    /**
     * Maps the studio's value action to the engine's action enum by constant name.
     */
    fun map(action: DomainAttributeValueAction): DomainTypeAttributeActions = DomainTypeAttributeActions.valueOf(action.name)
}
