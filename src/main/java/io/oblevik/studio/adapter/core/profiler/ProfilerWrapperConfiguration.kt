/*
 * Registers the four profiler wrappers as beans. Only the SHA-1 wrapper needs an injected service;
 * the rest read static or singleton profilers directly.
 */
package io.oblevik.studio.adapter.core.profiler

import io.oblevik.core.mp.service.job.digest.ParamSha1ReportService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * proxyBeanMethods keeps its default here, so calls between bean methods return the container's
 * singletons.
 */
@Configuration
open class ProfilerWrapperConfiguration(
    private val paramSha1ReportService: ParamSha1ReportService
) {

    @Bean
    internal open fun domainProfilerCoreWrapper() =
        DomainProfilerWrapper()

    @Bean
    internal open fun engineProfilerCoreWrapper() =
        EngineProfilerWrapper()

    @Bean
    internal open fun jdbcProfilerCoreWrapper() =
        JdbcProfilerWrapper()

    /**
     * Wraps the ParamSha1ReportService injected into this configuration.
     */
    @Bean
    internal open fun paramSha1ReportServiceWrapper() =
        ParamSha1ReportServiceWrapper(paramSha1ReportService)
}
