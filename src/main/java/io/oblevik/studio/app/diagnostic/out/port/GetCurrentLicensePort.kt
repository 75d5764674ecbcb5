/*
 * Port returning the current licence for the time passed in, or null.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.domain.license.License
import java.time.LocalDateTime

interface GetCurrentLicensePort {
    fun handle(now: LocalDateTime): License?
}
