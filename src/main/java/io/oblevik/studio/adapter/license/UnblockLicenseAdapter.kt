/*
 * Implements the unblock port by passing the call straight to the LicenseBlockState bean it
 * receives.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.studio.app.license.out.port.UnblockLicensePort
import io.oblevik.studio.app.license.watcher.LicenseBlockState

internal class UnblockLicenseAdapter(
    private val licenseBlockState: LicenseBlockState,
) : UnblockLicensePort {

    override fun unblock() = licenseBlockState.unblock()
}
