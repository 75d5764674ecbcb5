package io.oblevik.studio.app.license.watcher

import org.springframework.stereotype.Component

/** Whether the studio is blocked for want of a valid licence; the licence watcher sets it, an unblock clears it. */
@Component
class LicenseBlockState {

    @Volatile
    var blocked: Boolean = false

    fun unblock() {
        blocked = false
    }
}
