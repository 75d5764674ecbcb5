package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.runtime.model.DomainAttribute
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttribute
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType

/** Between the engine's value kinds and attributes and the studio's. */
object DomainConfigurationConverter {

    fun map(valueType: String): DomainConfigurationAttributeValueType = DomainConfigurationAttributeValueType.valueOf(valueType)

    fun map(attribute: DomainAttribute): DomainConfigurationAttribute = DomainConfigurationAttribute(
        fullPath = attribute.path ?: attribute.code,
        code = attribute.code,
        name = attribute.name,
        value = attribute.rawValue,
        type = map(attribute.rawType.name)
    )
}
