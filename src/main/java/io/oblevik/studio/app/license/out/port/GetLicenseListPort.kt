/*
 * Port with no arguments answering a list of License.
 */
package io.oblevik.studio.app.license.out.port

import io.oblevik.studio.domain.license.License

interface GetLicenseListPort {
    fun handle(): List<License>
}
