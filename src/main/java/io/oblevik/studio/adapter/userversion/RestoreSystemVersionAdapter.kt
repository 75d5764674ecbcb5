/*
 * Serves the restore-system-version port by delegating straight to the shared region wrapper.
 */
package io.oblevik.studio.adapter.userversion

import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionEvent
import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionPort

internal class RestoreSystemVersionAdapter(
    private val regionServiceWrapper: RegionServiceWrapper
) : RestoreSystemVersionPort {

    override fun handle(event: RestoreSystemVersionEvent) {
        // No field of the event is read, so the restore is entirely up to the wrapper.
        return regionServiceWrapper.restoreSystemVersion()
    }
}
