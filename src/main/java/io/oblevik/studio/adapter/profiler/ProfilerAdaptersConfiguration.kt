/*
 * Builds the profiler's outbound port adapters as Spring beans, each wrapping one of the eight
 * wrapper objects that Spring injects through the constructor. Each @Bean method passes a single
 * constructor field into a new adapter. The get and clear adapters for one area are built from the
 * same field, so both hold the same wrapper reference. Some methods declare a port interface as
 * their return type; the others let Kotlin infer the concrete adapter class.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.decisiontables.ParamCacheManagerWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParamServiceWrapper
import io.oblevik.studio.adapter.core.function.FunctionCacheManagerWrapper
import io.oblevik.studio.adapter.core.profiler.DomainProfilerWrapper
import io.oblevik.studio.adapter.core.profiler.EngineProfilerWrapper
import io.oblevik.studio.adapter.core.profiler.JdbcProfilerWrapper
import io.oblevik.studio.adapter.core.profiler.ParamSha1ReportServiceWrapper
import io.oblevik.studio.adapter.core.region.VersionCacheManagerWrapper
import io.oblevik.studio.app.profiler.out.port.ClearDomainStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearFlowsStatsPort
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetDomainStatsPort
import io.oblevik.studio.app.profiler.out.port.GetFlowsStatsPort
import io.oblevik.studio.app.profiler.out.port.GetFunctionsCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetVersionsCacheStatePort
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Port
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The eight constructor parameters are the configuration's only state. They are non-null, so
 * Spring must find a bean for every wrapper type or the context fails to start.
 */
@Configuration
class ProfilerAdaptersConfiguration(
    private val jdbcProfilerWrapper: JdbcProfilerWrapper,
    private val engineProfilerWrapper: EngineProfilerWrapper,
    private val domainProfilerWrapper: DomainProfilerWrapper,
    private val paramCacheManagerWrapper: ParamCacheManagerWrapper,
    private val functionCacheManagerWrapper: FunctionCacheManagerWrapper,
    private val versionCacheManagerWrapper: VersionCacheManagerWrapper,
    private val paramSha1ReportServiceWrapper: ParamSha1ReportServiceWrapper,
    private val paramServiceWrapper: ParamServiceWrapper,
) {

    /**
     * No return type is declared, so Kotlin infers GetJdbcUsageAdapter and the factory method
     * exposes the concrete class as the bean type.
     */
    @Bean
    internal fun getJdbcUsagePort() = GetJdbcUsageAdapter(jdbcProfilerWrapper)

    @Bean
    internal fun clearJdbcUsagePort() = ClearJdbcUsageAdapter(jdbcProfilerWrapper)

    /**
     * The explicit port return type makes GetDomainStatsPort the declared bean type, not
     * GetDomainStatsAdapter.
     */
    @Bean
    internal fun getDomainStatsPort(): GetDomainStatsPort = GetDomainStatsAdapter(domainProfilerWrapper)

    @Bean
    internal fun clearDomainStatsPort(): ClearDomainStatsPort = ClearDomainStatsAdapter(domainProfilerWrapper)

    /**
     * The six beans from here through the flows pair all wrap engineProfilerWrapper. Reading and
     * clearing stats for decision tables, functions and flows therefore go through one object.
     */
    @Bean
    internal fun getDecisionTablesStatsPort() = GetDecisionTablesStatsAdapter(engineProfilerWrapper)

    @Bean
    internal fun clearDecisionTablesStatsPort() = ClearDecisionTablesStatsAdapter(engineProfilerWrapper)

    @Bean
    internal fun getFunctionsStatsPort() = GetFunctionsStatsAdapter(engineProfilerWrapper)

    @Bean
    internal fun clearFunctionsStatsPort() = ClearFunctionsStatsAdapter(engineProfilerWrapper)

    @Bean
    internal fun getFlowsStatsPort(): GetFlowsStatsPort = GetFlowsStatsAdapter(engineProfilerWrapper)

    @Bean
    internal fun clearFlowsStatsPort(): ClearFlowsStatsPort = ClearFlowsStatsAdapter(engineProfilerWrapper)

    /**
     * Each cache-state bean reads its own wrapper. functionCacheManagerWrapper is reused below by
     * both compiled-functions beans.
     */
    @Bean
    internal fun getDecisionTablesCacheStatePort(): GetDecisionTablesCacheStatePort = GetDecisionTablesCacheStateAdapter(paramCacheManagerWrapper)

    @Bean
    internal fun getFunctionsCacheStatePort(): GetFunctionsCacheStatePort = GetFunctionsCacheStateAdapter(functionCacheManagerWrapper)

    @Bean
    internal fun getVersionsCacheStateAdapter(): GetVersionsCacheStatePort = GetVersionsCacheStateAdapter(versionCacheManagerWrapper)

    /**
     * Prepared decision tables are read and cleared through paramServiceWrapper, not through the
     * paramCacheManagerWrapper used for the decision tables cache state.
     */
    @Bean
    internal fun getPreparedDecisionTablesCacheStateAdapter() = GetPreparedDecisionTablesCacheStateAdapter(paramServiceWrapper)

    @Bean
    internal fun clearPreparedDecisionTablesCacheAdapter() = ClearPreparedDecisionTablesCacheAdapter(paramServiceWrapper)

    /**
     * Reads and clears compiled functions through the same functionCacheManagerWrapper as the
     * functions cache-state bean.
     */
    @Bean
    internal fun getCompiledFunctionsCacheStateAdapter() = GetCompiledFunctionsCacheStateAdapter(functionCacheManagerWrapper)

    @Bean
    internal fun clearCompiledFunctionsCacheAdapter() = ClearCompiledFunctionsCacheAdapter(functionCacheManagerWrapper)

    /**
     * The verify and repair adapters share paramSha1ReportServiceWrapper. They differ only in
     * which wrapper method they call before mapping the summary counts.
     */
    @Bean
    internal fun verifyDecisionTablesSha1Adapter(): VerifyDecisionTablesSha1Port =
        VerifyDecisionTablesSha1Adapter(paramSha1ReportServiceWrapper)

    @Bean
    internal fun repairDecisionTablesSha1Adapter(): RepairDecisionTablesSha1Port =
        RepairDecisionTablesSha1Adapter(paramSha1ReportServiceWrapper)

}
