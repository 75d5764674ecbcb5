/*
 * Maps failures raised by the core license module onto studio-level license exceptions and is
 * called by the create and decode adapters. Every path ends in a throw, so handle never returns
 * normally.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.core.license.domain.model.LicenseAlreadyActivatedException
import io.oblevik.core.license.domain.model.LicenseNotActiveException
import io.oblevik.core.license.domain.model.LicenseNotValidException
import io.oblevik.core.license.infrastructure.encoding.MalformedLicenseException
import java.security.SignatureException
import org.apache.commons.lang3.exception.ExceptionUtils
import org.xml.sax.SAXParseException

internal object LicenseErrorHandler {

    // Translates core license failures (by root cause) into studio exceptions; unknown failures are rethrown as is.
    internal fun handle(exc: Throwable, licenseCode: String) {
        // The match uses the deepest cause, but every exception thrown here wraps the original
        // exc. For example, a SAXParseException nested inside a wrapper reaches the final throw
        // and becomes LicenseNotValidException with the license code.
        when (ExceptionUtils.getRootCause(exc)) {
            is LicenseAlreadyActivatedException ->
                throw io.oblevik.studio.app.exception.LicenseAlreadyActivatedException(exc)
            is LicenseNotActiveException ->
                throw io.oblevik.studio.adapter.license.exception.LicenseNotActiveException(exc)
            is LicenseNotValidException -> Unit
            is SignatureException -> Unit
            is SAXParseException -> Unit
            is MalformedLicenseException -> Unit
            else -> throw exc
        }
        throw io.oblevik.studio.adapter.license.exception.LicenseNotValidException(
            licenseCode = licenseCode,
            throwable = exc,
        )
    }
}
