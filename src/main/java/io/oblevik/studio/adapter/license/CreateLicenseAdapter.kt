/*
 * Activates a license code through the core license service. Any failure goes to
 * LicenseErrorHandler, which always throws, so callers get either a studio license exception or
 * the original error.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.studio.adapter.core.license.LicenseServiceWrapper
import io.oblevik.studio.app.license.out.port.CreateLicenseEvent
import io.oblevik.studio.app.license.out.port.CreateLicensePort

internal class CreateLicenseAdapter(
    private val licenseServiceWrapper: LicenseServiceWrapper,
) : CreateLicensePort {

    override fun handle(event: CreateLicenseEvent) {
        runCatching {
            licenseServiceWrapper.activate(event.licenseCode)
        }.onFailure { exc ->
            LicenseErrorHandler.handle(exc, event.licenseCode)
        }
    }
}
