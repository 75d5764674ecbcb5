/*
 * The caller supplies the moment to check against; the answer may be null.
 */
package io.oblevik.studio.app.license.out.port

import io.oblevik.studio.domain.license.License
import java.time.LocalDateTime

interface GetActiveLicensePort {
    fun handle(now: LocalDateTime): License?
}
