/*
 * Builds one wrapper bean for each of the six core diagnostic services that Spring injects into
 * this configuration. Each service is stored as a constructor field, and each @Bean method passes
 * its matching field to a new wrapper. The wrappers' constructors are internal, and this class can
 * call them because it sits in the same module. The class and its bean methods are open because
 * Spring subclasses @Configuration classes to intercept calls to bean methods.
 */
package io.oblevik.studio.adapter.core.diagnostic

import io.oblevik.core.diagnostic.service.DiagnosticCallStackReportService
import io.oblevik.core.diagnostic.service.DiagnosticCpuUsageService
import io.oblevik.core.diagnostic.service.DiagnosticLicenseCpuExceedanceService
import io.oblevik.core.diagnostic.service.DiagnosticRuntimeInfoService
import io.oblevik.core.diagnostic.service.DiagnosticRuntimeMetricService
import io.oblevik.core.diagnostic.service.DiagnosticThreadStateSnapshotService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class DiagnosticWrapperConfiguration(
        private val diagnosticCallStackReportService: DiagnosticCallStackReportService,
        private val diagnosticRuntimeInfoService: DiagnosticRuntimeInfoService,
        private val diagnosticRuntimeMetricService: DiagnosticRuntimeMetricService,
        private val diagnosticCpuUsageService: DiagnosticCpuUsageService,
        private val diagnosticLicenseCpuExceedanceService: DiagnosticLicenseCpuExceedanceService,
        private val diagnosticThreadStateSnapshotService: DiagnosticThreadStateSnapshotService
) {
    /**
     * Under the default singleton scope, Spring calls each of these methods once, so every bean
     * that injects a wrapper shares the same instance.
     */
    @Bean
    internal open fun diagnosticCallStackReportServiceWrapper(): DiagnosticCallStackReportServiceWrapper {
        return DiagnosticCallStackReportServiceWrapper(diagnosticCallStackReportService)
    }

    @Bean
    internal open fun diagnosticRuntimeInfoServiceWrapper(): DiagnosticRuntimeInfoServiceWrapper {
        return DiagnosticRuntimeInfoServiceWrapper(diagnosticRuntimeInfoService)
    }

    @Bean
    internal open fun diagnosticRuntimeMetricServiceWrapper(): DiagnosticRuntimeMetricServiceWrapper {
        return DiagnosticRuntimeMetricServiceWrapper(diagnosticRuntimeMetricService)
    }

    @Bean
    internal open fun cpuUsageServiceWrapper(): CpuUsageServiceWrapper {
        return CpuUsageServiceWrapper(diagnosticCpuUsageService)
    }

    @Bean
    internal open fun diagnosticLicenseCpuExceedanceServiceWrapper(): DiagnosticLicenseCpuExceedanceServiceWrapper {
        return DiagnosticLicenseCpuExceedanceServiceWrapper(diagnosticLicenseCpuExceedanceService)
    }

    @Bean
    internal open fun diagnosticThreadStateSnapshotServiceWrapper(): DiagnosticThreadStateSnapshotServiceWrapper {
        return DiagnosticThreadStateSnapshotServiceWrapper(diagnosticThreadStateSnapshotService)
    }
}
