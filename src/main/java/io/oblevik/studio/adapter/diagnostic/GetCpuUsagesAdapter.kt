package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticCpuUsageByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticCpuUsageDto
import io.oblevik.studio.adapter.core.diagnostic.CpuUsageServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.CpuUsageResult
import io.oblevik.studio.app.diagnostic.out.port.GetCpuUsagesEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCpuUsagesPort

/**
 * Implementation of the [GetCpuUsagesPort].
 *
 * Delegates to the CPU usage service wrapper for querying CPU usage
 * data and maps the result to application DTOs.
 */
class GetCpuUsagesAdapter(
	private val wrapper: CpuUsageServiceWrapper
) : GetCpuUsagesPort {

	override fun handle(event: GetCpuUsagesEvent): List<CpuUsageResult> {
		// Only the two time bounds go into the filter; nothing else from the event affects the
		// query.
		val filter =
			FindDiagnosticCpuUsageByFilter.builder()
				.timestampFrom(event.timestampFrom)
				.timestampTo(event.timestampTo)
				.build()

		// The result follows the wrapper's list one to one, so order and size are unchanged by the
		// mapping.
		return wrapper.findAll(filter)
			.map(::toDto)
	}

	private fun toDto(dto: DiagnosticCpuUsageDto) = CpuUsageResult(
		timestamp = dto.timestamp(),
		average = dto.average(),
		peak = dto.peak()
	)
}
