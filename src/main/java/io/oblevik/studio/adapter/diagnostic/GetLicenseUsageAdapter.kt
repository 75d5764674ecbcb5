package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.diagnostic.dto.LicenseUsageSummaryDto
import io.oblevik.studio.adapter.core.diagnostic.CpuUsageServiceWrapper
import io.oblevik.studio.adapter.core.license.LicenseRepositoryWrapper
import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageResult
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseUsageEvent
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseUsagePort
import io.oblevik.studio.common.util.date.DateTimeUtils
import java.time.LocalDateTime

/**
 * Implementation of the [GetLicenseUsagePort].
 *
 * Computes a summary of licensed CPU-core usage over a recent time window by:
 * - Aggregating CPU-core metrics (current, average, peak) from
 *   [CpuUsageServiceWrapper.getCpuUsageSummary].
 * - Looking up the active license via [LicenseRepositoryWrapper.findCurrentLicense] to
 *   retrieve the permitted CPU cores.
 */
class GetLicenseUsageAdapter(
	private val cpuUsageServiceWrapper: CpuUsageServiceWrapper,
	private val licenseRepositoryWrapper: LicenseRepositoryWrapper
) : GetLicenseUsagePort {

	override fun handle(event: GetLicenseUsageEvent): GetLicenseUsageResult {
		// A single reference instant is used so that the usage window and the license lookup refer
		// to the same moment.
		val referenceTime = LocalDateTime.now()
		// The window spans the last event.days days, e.g. days = 7 covers the 168 hours ending at
		// referenceTime.
		val from = referenceTime.minusDays(event.days)

		val cpuSummary: LicenseUsageSummaryDto =
			cpuUsageServiceWrapper.getCpuUsageSummary(from, referenceTime)

		val currentLicense = licenseRepositoryWrapper
			.findCurrentLicense(DateTimeUtils.toDate(referenceTime))

		return GetLicenseUsageResult(
			measurementTimestamp = cpuSummary.lastUpdated(),
			permittedCpuCores = currentLicense?.permittedCpuCores,
			currentCpuCoreUsage = cpuSummary.currentUsage(),
			averageCpuCoreUsage = cpuSummary.averageUsage(),
			peakCpuCoreUsage = cpuSummary.peakUsage()
		)
	}
}
