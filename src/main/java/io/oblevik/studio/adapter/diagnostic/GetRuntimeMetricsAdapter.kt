/*
 * Returns the runtime metric time series for one instance within a time window. The handler copies
 * the instance id and both timestamp bounds from the event into a core filter. It then asks the
 * wrapper for all matching samples and converts each one, field by field, into an application
 * result.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticRuntimeMetricsByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticRuntimeMetricDto
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticRuntimeMetricServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsResult
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeMetricsEvent
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeMetricsPort

/**
 * Implementation of the [GetRuntimeMetricsPort].
 *
 * Delegates to the core service for querying runtime metric time-series data
 * and maps the result to application DTOs.
 */
class GetRuntimeMetricsAdapter(
	private val wrapper: DiagnosticRuntimeMetricServiceWrapper
) : GetRuntimeMetricsPort {

	override fun handle(event: GetRuntimeMetricsEvent): List<GetRuntimeMetricsResult> {
		// The instance id limits the series to one runtime. The timestamp bounds pass through
		// unchanged, so whatever the core filter does with an absent bound also applies here.
		val filter =
			FindDiagnosticRuntimeMetricsByFilter.builder()
				.instanceId(event.instanceId)
				.timestampFrom(event.timestampFrom)
				.timestampTo(event.timestampTo)
				.build()

		return wrapper.findAll(filter).map(::toResult)
	}

	/**
	 * Each field is copied one to one. Values reach the result exactly as the core DTO returns
	 * them, with no unit conversion or defaults added.
	 */
	private fun toResult(dto: DiagnosticRuntimeMetricDto) = GetRuntimeMetricsResult(
		timestamp = dto.timestamp(),
		cpuProcessLoad = dto.cpuProcessLoad(),
		cpuSystemLoad = dto.cpuSystemLoad(),
		systemLoadAverage = dto.systemLoadAverage(),
		heapUsedBytes = dto.heapUsedBytes(),
		heapMaxBytes = dto.heapMaxBytes(),
		nonHeapUsedBytes = dto.nonHeapUsedBytes(),
		memPoolEdenBytes = dto.memPoolEdenBytes(),
		memPoolSurvivorBytes = dto.memPoolSurvivorBytes(),
		memPoolOldGenBytes = dto.memPoolOldGenBytes(),
		memPoolMetaspaceBytes = dto.memPoolMetaspaceBytes(),
		committedVirtualMemoryBytes = dto.committedVirtualMemoryBytes(),
		systemFreeMemoryBytes = dto.systemFreeMemoryBytes(),
		systemTotalMemoryBytes = dto.systemTotalMemoryBytes(),
		threadCount = dto.threadCount(),
		peakThreadCount = dto.peakThreadCount(),
		daemonThreadCount = dto.daemonThreadCount(),
		gcYoungCount = dto.gcYoungCount(),
		gcYoungTimeMs = dto.gcYoungTimeMs(),
		gcOldCount = dto.gcOldCount(),
		gcOldTimeMs = dto.gcOldTimeMs(),
		jvmUptimeMs = dto.jvmUptimeMs()
	)
}
