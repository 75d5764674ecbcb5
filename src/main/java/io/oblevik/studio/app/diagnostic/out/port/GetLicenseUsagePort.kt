package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageResult

interface GetLicenseUsagePort {
    fun handle(event: GetLicenseUsageEvent): GetLicenseUsageResult
}

/** The usage over the last [days] days. */
data class GetLicenseUsageEvent(val days: Long)
