/*
 * Translates tolerance kinds between studio ToleranceType and core VerificationType with one
 * exhaustive when per direction. Each mapping is one-to-one, so converting a value there and back
 * returns the same value.
 */
package io.oblevik.studio.adapter.common.converters

import io.oblevik.core.mp.service.test.VerificationType
import io.oblevik.studio.domain.test.vo.ToleranceType

object ToleranceTypeMapper {

    fun toCoreType(toleranceType: ToleranceType): VerificationType {
        return when (toleranceType) {
            ToleranceType.NO_TOLERANCE -> VerificationType.NO_TOLERANCE
            ToleranceType.ABSOLUTE -> VerificationType.ABSOLUTE
            ToleranceType.NONE -> VerificationType.NONE
            // This is the only pair whose names differ: studio PERCENTAGE is core PERCENT.
            ToleranceType.PERCENTAGE -> VerificationType.PERCENT
        }
    }

    fun fromCoreType(verificationType: VerificationType): ToleranceType {
        return when (verificationType) {
            VerificationType.NO_TOLERANCE -> ToleranceType.NO_TOLERANCE
            VerificationType.ABSOLUTE -> ToleranceType.ABSOLUTE
            VerificationType.NONE -> ToleranceType.NONE
            VerificationType.PERCENT -> ToleranceType.PERCENTAGE
        }
    }
}
