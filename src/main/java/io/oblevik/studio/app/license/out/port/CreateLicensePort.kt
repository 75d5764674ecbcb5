/*
 * Port that takes one license code string and answers nothing.
 */
package io.oblevik.studio.app.license.out.port

interface CreateLicensePort {
    fun handle(event: CreateLicenseEvent)
}

data class CreateLicenseEvent(val licenseCode: String)
