/*
 * Builds a core SimulationTolerance from a studio Tolerance by copying its value and converting
 * its type through TestCaseTypeConverter.map.
 */
package io.oblevik.studio.adapter.common.converters

import io.oblevik.core.mp.service.test.SimulationTolerance
import io.oblevik.studio.adapter.test.converter.TestCaseTypeConverter
import io.oblevik.studio.domain.test.vo.Tolerance

object SimulationToleranceConverter {

    fun convert(tolerance: Tolerance): SimulationTolerance {
        return SimulationTolerance(tolerance.value, TestCaseTypeConverter.map(tolerance.type))
    }
}
