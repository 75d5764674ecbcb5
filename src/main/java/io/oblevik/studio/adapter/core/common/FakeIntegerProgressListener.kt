/*
 * Progress listener whose nextStep ignores both counts, so any reported progress is discarded.
 */
package io.oblevik.studio.adapter.core.common

import io.oblevik.core.service.IntegerProgressListener

class FakeIntegerProgressListener : IntegerProgressListener {
    override fun nextStep(current: Int, overall: Int) {}
}
