/*
 * Port keyed by license number rather than code; answers nothing.
 */
package io.oblevik.studio.app.license.out.port

interface DeleteLicensePort {
    fun handle(event: DeleteLicenseEvent)
}

data class DeleteLicenseEvent(val licenseNumber: String)
