/*
 * Port returning licence exceedances one page at a time; paging is the only input, so no filter
 * narrows the results.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesResult
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable

interface GetLicenseExceedancesPort {
    fun handle(event: GetLicenseExceedancesEvent): Page<GetLicenseExceedancesResult>
}

data class GetLicenseExceedancesEvent(val pageable: Pageable)
