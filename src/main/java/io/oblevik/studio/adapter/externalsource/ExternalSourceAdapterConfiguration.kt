/*
 * Builds the four external-source port adapters as Spring beans from optional wrapper
 * dependencies. The constructor takes every wrapper as nullable, so the configuration can be
 * created even when some are absent. Each bean method passes only the wrappers its adapter needs
 * through requireNotNull. A missing wrapper therefore fails with IllegalArgumentException only
 * when a bean that needs it is created. The nested Builder makes the same configuration outside
 * Spring, with each dependency set one at a time.
 */
package io.oblevik.studio.adapter.externalsource

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.externalsource.CoreExternalDataSourceProviderWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.externalsource.out.port.GetConfiguredExternalSourceCodeListPort
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourcePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class ExternalSourceAdapterConfiguration(
    private val parameterManagerWrapper: ParameterManagerWrapper?,
    private val coreExternalDataSourceProviderWrapper: CoreExternalDataSourceProviderWrapper?,
    private val mpServiceWrapper: MpServiceWrapper?,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper?
) {

    @Bean
    internal fun getExternalSourceAdapter(): GetExternalSourcePort {
        // The only bean that needs two wrappers, so either one being null makes it fail.
        return GetExternalSourceAdapter(requireNotNull(parameterManagerWrapper), requireNotNull(perspectiveProviderWrapper))
    }

    @Bean
    internal fun getHistoricalExternalSourceAdapter(): GetHistoricalExternalSourcePort {
        // Depends only on mpServiceWrapper, so it can be built when the others are absent.
        return GetHistoricalExternalSourceAdapter(requireNotNull(mpServiceWrapper))
    }

    @Bean
    internal fun updateExternalSourceAdapter(): UpdateExternalSourcePort {
        // Shares parameterManagerWrapper with the getExternalSourceAdapter bean, so both get the
        // same instance.
        return UpdateExternalSourceAdapter(requireNotNull(parameterManagerWrapper))
    }

    @Bean
    internal fun getConfiguredExternalSourceListAdapter(): GetConfiguredExternalSourceCodeListPort {
        return GetConfiguredExternalSourceCodeListAdapter(requireNotNull(coreExternalDataSourceProviderWrapper))
    }

    /**
     * The fluent setters each return this builder through apply, so calls can be chained in any
     * order; all fields start null.
     */
    data class Builder(
        var parameterManagerWrapper: ParameterManagerWrapper? = null,
        var coreExternalDataSourceProviderWrapper: CoreExternalDataSourceProviderWrapper? = null,
        var mpServiceWrapper: MpServiceWrapper? = null,
        var perspectiveProviderWrapper: PerspectiveProviderWrapper? = null
    ) {
        fun parameterManagerWrapper(parameterManagerWrapper: ParameterManagerWrapper) =
            apply { this.parameterManagerWrapper = parameterManagerWrapper }

        fun coreExternalDataSourceProviderWrapper(coreExternalDataSourceProviderWrapper: CoreExternalDataSourceProviderWrapper) =
            apply { this.coreExternalDataSourceProviderWrapper = coreExternalDataSourceProviderWrapper }

        fun mpServiceWrapper(mpServiceWrapper: MpServiceWrapper) =
            apply { this.mpServiceWrapper = mpServiceWrapper }

        fun perspectiveProviderWrapper(perspectiveProviderWrapper: PerspectiveProviderWrapper) =
            apply { this.perspectiveProviderWrapper = perspectiveProviderWrapper }

        /**
         * Unset fields stay null; for example, a Builder given only mpServiceWrapper builds a
         * configuration whose getHistoricalExternalSourceAdapter works, while the other three bean
         * methods throw from requireNotNull.
         */
        fun build() = ExternalSourceAdapterConfiguration(
            parameterManagerWrapper, coreExternalDataSourceProviderWrapper, mpServiceWrapper, perspectiveProviderWrapper
        )
    }
}
