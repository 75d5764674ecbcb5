/*
 * Wires the diagnostic read adapters and the export section providers from the injected service
 * wrappers. Each wrapper is injected once into this configuration and passed to every bean that
 * reads the same data, so a port adapter and its matching section provider share one wrapper
 * instance. The section providers also receive the shared ObjectMapper. The export adapter gathers
 * them from the context as a list.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.studio.adapter.core.decisiontables.ParamServiceWrapper
import io.oblevik.studio.adapter.core.diagnostic.CpuUsageServiceWrapper
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticCallStackReportServiceWrapper
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticLicenseCpuExceedanceServiceWrapper
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticRuntimeInfoServiceWrapper
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticRuntimeMetricServiceWrapper
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticThreadStateSnapshotServiceWrapper
import io.oblevik.studio.adapter.core.license.LicenseRepositoryWrapper
import io.oblevik.studio.adapter.diagnostic.export.CallStackReportsSectionProvider
import io.oblevik.studio.adapter.diagnostic.export.CpuUsageSectionProvider
import io.oblevik.studio.adapter.diagnostic.export.DiagnosticSectionProvider
import io.oblevik.studio.adapter.diagnostic.export.LicenseExceedancesSectionProvider
import io.oblevik.studio.adapter.diagnostic.export.LicenseSectionProvider
import io.oblevik.studio.adapter.diagnostic.export.RuntimeInfoSectionProvider
import io.oblevik.studio.adapter.diagnostic.export.RuntimeMetricsSectionProvider
import io.oblevik.studio.adapter.diagnostic.export.ThreadStateSnapshotSectionProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import tools.jackson.databind.ObjectMapper

/**
 * Spring configuration that creates diagnostic port adapters and section providers.
 */
@Configuration
class DiagnosticAdaptersConfiguration(
    private val callStackReportWrapper: DiagnosticCallStackReportServiceWrapper,
    private val runtimeInfoWrapper: DiagnosticRuntimeInfoServiceWrapper,
    private val runtimeMetricWrapper: DiagnosticRuntimeMetricServiceWrapper,
    private val cpuUsageServiceWrapper: CpuUsageServiceWrapper,
    private val licenseRepositoryWrapper: LicenseRepositoryWrapper,
    private val licenseCpuExceedanceWrapper: DiagnosticLicenseCpuExceedanceServiceWrapper,
    private val threadStateSnapshotWrapper: DiagnosticThreadStateSnapshotServiceWrapper,
    private val paramServiceWrapper: ParamServiceWrapper,
    private val objectMapper: ObjectMapper
) {

    /**
     * The header listing and the single-report adapter both read through the same
     * callStackReportWrapper, which the call-stack section provider also uses.
     */
    @Bean
    internal fun getCallstackReportHeadersPort(): GetCallStackReportHeadersAdapter =
        GetCallStackReportHeadersAdapter(callStackReportWrapper)

    @Bean
    internal fun getCallStackReportPort(): GetCallStackReportAdapter =
        GetCallStackReportAdapter(callStackReportWrapper)

    /**
     * Besides runtime info, this adapter receives paramServiceWrapper from the core decisiontables
     * package, so it depends on two wrappers.
     */
    @Bean
    internal fun getRuntimeInfoPort(): GetRuntimeInfoAdapter =
        GetRuntimeInfoAdapter(runtimeInfoWrapper, paramServiceWrapper)

    @Bean
    internal fun getRuntimeMetricsPort(): GetRuntimeMetricsAdapter =
        GetRuntimeMetricsAdapter(runtimeMetricWrapper)

    @Bean
    internal fun getCpuUsagesPort(): GetCpuUsagesAdapter =
        GetCpuUsagesAdapter(cpuUsageServiceWrapper)

    /**
     * License usage is built from two sources, the CPU usage service and the license repository,
     * and each of them also feeds other beans declared here.
     */
    @Bean
    internal fun getLicenseUsagePort(): GetLicenseUsageAdapter =
        GetLicenseUsageAdapter(cpuUsageServiceWrapper, licenseRepositoryWrapper)

    /**
     * Every section provider pairs one wrapper with the shared objectMapper. Runtime info and
     * runtime metrics each reuse the wrapper of their port adapter.
     */
    @Bean
    internal fun runtimeInfoSectionProvider(): RuntimeInfoSectionProvider =
        RuntimeInfoSectionProvider(runtimeInfoWrapper, objectMapper)

    @Bean
    internal fun runtimeMetricsSectionProvider(): RuntimeMetricsSectionProvider =
        RuntimeMetricsSectionProvider(runtimeMetricWrapper, objectMapper)

    /**
     * cpuUsageServiceWrapper is passed to three beans: the CPU usages port, the license usage port
     * and this provider.
     */
    @Bean
    internal fun cpuUsageSectionProvider(): CpuUsageSectionProvider =
        CpuUsageSectionProvider(cpuUsageServiceWrapper, objectMapper)

    /**
     * licenseRepositoryWrapper feeds this provider, the license usage port and the current license
     * port.
     */
    @Bean
    internal fun licenseSectionProvider(): LicenseSectionProvider =
        LicenseSectionProvider(licenseRepositoryWrapper, objectMapper)

    @Bean
    internal fun callStackReportsSectionProvider(): CallStackReportsSectionProvider =
        CallStackReportsSectionProvider(callStackReportWrapper, objectMapper)

    @Bean
    internal fun threadStateSnapshotSectionProvider(): ThreadStateSnapshotSectionProvider =
        ThreadStateSnapshotSectionProvider(threadStateSnapshotWrapper, objectMapper)

    @Bean
    internal fun getCurrentLicensePort(): GetCurrentLicenseAdapter =
        GetCurrentLicenseAdapter(licenseRepositoryWrapper)

    /**
     * The exceedances port and the exceedances section provider share licenseCpuExceedanceWrapper.
     */
    @Bean
    internal fun getLicenseExceedancesPort(): GetLicenseExceedancesAdapter =
        GetLicenseExceedancesAdapter(licenseCpuExceedanceWrapper)

    @Bean
    internal fun licenseExceedancesSectionProvider(): LicenseExceedancesSectionProvider =
        LicenseExceedancesSectionProvider(licenseCpuExceedanceWrapper, objectMapper)

    /**
     * Spring fills this list with every bean of type DiagnosticSectionProvider in the context. A
     * new section therefore joins the export once it is registered as such a bean, and this method
     * imposes no ordering of its own.
     */
    @Bean
    internal fun exportDiagnosticPort(
        providers: List<DiagnosticSectionProvider>
    ): ExportDiagnosticAdapter =
        ExportDiagnosticAdapter(providers, objectMapper)

    /**
     * Reads through the same threadStateSnapshotWrapper that the thread-state section provider
     * uses.
     */
    @Bean
    internal fun getThreadStateSnapshotPort(): GetThreadStateSnapshotAdapter =
        GetThreadStateSnapshotAdapter(threadStateSnapshotWrapper)
}
