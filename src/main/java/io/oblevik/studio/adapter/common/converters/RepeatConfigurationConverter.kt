/*
 * Converts an optional studio repeat setting into the core RepeatableTestRunningConfiguration and
 * falls back to a single run when no usable setting is given.
 */
package io.oblevik.studio.adapter.common.converters

import io.oblevik.core.mp.service.test.RepeatableTestRunningConfiguration
import io.oblevik.studio.domain.test.vo.RepeatConfiguration
import java.time.Duration

object RepeatConfigurationConverter {

    fun convert(repeat: RepeatConfiguration?): RepeatableTestRunningConfiguration {
        if (repeat == null) {
            return RepeatableTestRunningConfiguration.single()
        }

        val durationSeconds = repeat.durationSeconds
        val count = repeat.count

        // A duration takes priority over a count. With durationSeconds = 30 and count = 5 the
        // result is ofDuration(30 s) and the count is ignored; when both are null the result is
        // single().
        return when {
            durationSeconds != null ->
                RepeatableTestRunningConfiguration.ofDuration(Duration.ofSeconds(durationSeconds))
            count != null ->
                RepeatableTestRunningConfiguration.ofCount(count)
            else ->
                RepeatableTestRunningConfiguration.single()
        }
    }
}
