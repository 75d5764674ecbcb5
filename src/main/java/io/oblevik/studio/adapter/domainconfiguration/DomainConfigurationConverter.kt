package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeActions
import io.oblevik.core.mp.api.dto.domain.DomainValueType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType
import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction

/** Between the engine's value kinds and attributes and the studio's. */
object DomainConfigurationConverter {

    /** The engine's kind of a default value; one without a kind is a plain value. */
    fun map(refType: DomainValueType?): DomainConfigurationAttributeValueType =
        DomainConfigurationAttributeValueType.valueOf((refType ?: DomainValueType.VALUE).name)

    fun map(type: DomainConfigurationAttributeValueType): DomainValueType = DomainValueType.valueOf(type.name)

    fun map(action: DomainAttributeValueAction): DomainTypeAttributeActions = DomainTypeAttributeActions.valueOf(action.name)
}
