/*
 * Converts element types between the core MpElementType and the studio ElementType in both
 * directions. For the four kinds that both enums share, from and to undo each other.
 */
package io.oblevik.studio.adapter.common.converters

import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.studio.domain.commons.ElementType

object ElementTypeConverter {
    fun from(mpElementType: MpElementType): ElementType {
        return when (mpElementType) {
            MpElementType.FUNCTION -> ElementType.FUNCTION
            MpElementType.DOMAIN_OBJECT -> ElementType.DOMAIN
            MpElementType.PARAMETER -> ElementType.DECISION_TABLE
            MpElementType.FLOW -> ElementType.FLOW
            // UTIL_FUNCTION has no studio counterpart, so this conversion throws
            // UnsupportedOperationException instead of returning a value; callers must leave such
            // elements out beforehand.
            MpElementType.UTIL_FUNCTION -> throw UnsupportedOperationException("Util function can not be converted")

        }
    }

    fun to(elementType: ElementType): MpElementType {
        // This when covers every ElementType, so to always returns a value; for example,
        // DECISION_TABLE becomes PARAMETER.
        return when (elementType) {
            ElementType.FUNCTION -> MpElementType.FUNCTION
            ElementType.DOMAIN -> MpElementType.DOMAIN_OBJECT
            ElementType.DECISION_TABLE -> MpElementType.PARAMETER
            ElementType.FLOW -> MpElementType.FLOW
        }
    }
}
