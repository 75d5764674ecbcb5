/*
 * Port with a single unblock call that takes no arguments and returns nothing.
 */
package io.oblevik.studio.app.license.out.port

interface UnblockLicensePort {
    fun unblock()
}
