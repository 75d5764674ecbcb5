/*
 * Port mapping a license code string to a DecodeLicenseResult; its return type is non-null.
 */
package io.oblevik.studio.app.license.out.port

import io.oblevik.studio.app.license.dto.DecodeLicenseResult

interface DecodeLicensePort {
    fun handle(event: DecodeLicenseEvent): DecodeLicenseResult
}

data class DecodeLicenseEvent(val licenseCode: String)
