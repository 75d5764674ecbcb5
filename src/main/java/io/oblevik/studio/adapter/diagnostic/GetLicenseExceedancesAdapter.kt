/*
 * Serves license CPU-exceedance events one page at a time. The event's pageable goes straight to
 * the wrapper, and Page.map converts each entry of the returned Spring Data page into an
 * application result while keeping the page's paging metadata.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.diagnostic.dto.DiagnosticLicenseCpuExceedanceDto
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticLicenseCpuExceedanceServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesResult
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseExceedancesEvent
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseExceedancesPort
import org.springframework.data.domain.Page

/**
 * Implementation of the [GetLicenseExceedancesPort].
 *
 * Delegates to the wrapper for querying paginated exceedance events and maps the
 * result to application-layer DTOs.
 */
class GetLicenseExceedancesAdapter(
	private val wrapper: DiagnosticLicenseCpuExceedanceServiceWrapper
) : GetLicenseExceedancesPort {

	override fun handle(event: GetLicenseExceedancesEvent): Page<GetLicenseExceedancesResult> =
		wrapper.findAll(event.pageable).map(::toResult)

	/**
	 * Severity is passed on as its enum constant name, so the application layer gets a plain
	 * string instead of the core enum type.
	 */
	private fun toResult(dto: DiagnosticLicenseCpuExceedanceDto) = GetLicenseExceedancesResult(
		startTimestamp = dto.startTimestamp(),
		endTimestamp = dto.endTimestamp(),
		severity = dto.severity().name,
		peakCpuUsage = dto.peakCpuUsage(),
		permittedLimit = dto.permittedLimit(),
		licenseNumber = dto.licenseNumber()
	)
}
