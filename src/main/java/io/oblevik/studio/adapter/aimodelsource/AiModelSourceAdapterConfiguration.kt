/*
 * Registers the four AI model source port implementations as Spring beans, built from two nullable
 * collaborators, and offers a Builder to assemble the configuration by hand. The three read
 * adapters share the AiModelSourceService, and the update adapter uses the
 * ParameterManagerWrapper. Because both constructor parameters are nullable, the configuration can
 * be created without either one. Each bean method then checks only the collaborator it needs.
 */
package io.oblevik.studio.adapter.aimodelsource

import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFilePort
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.out.port.GetHistoricalAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.out.port.UpdateAiModelSourcePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
internal class AiModelSourceAdapterConfiguration(
    private val aiModelSourceService: AiModelSourceService?,
    private val parameterManagerWrapper: ParameterManagerWrapper?,
) {

    /**
     * requireNotNull throws IllegalArgumentException when the service is absent, so bean creation
     * fails here rather than at the first port call.
     */
    @Bean
    internal fun getAiModelSourceAdapter(): GetAiModelSourcePort = GetAiModelSourceAdapter(requireNotNull(aiModelSourceService))

    @Bean
    internal fun getAiModelSourceFileAdapter(): GetAiModelSourceFilePort = GetAiModelSourceFileAdapter(requireNotNull(aiModelSourceService))

    @Bean
    internal fun getHistoricalAiModelSourceAdapter(): GetHistoricalAiModelSourcePort = GetHistoricalAiModelSourceAdapter(requireNotNull(aiModelSourceService))

    @Bean
    internal fun updateAiModelSourceAdapter(): UpdateAiModelSourcePort = UpdateAiModelSourceAdapter(requireNotNull(parameterManagerWrapper))

    /**
     * Both fields start as null, and build passes on whatever has been set. A configuration built
     * without the service or the wrapper still constructs, but the bean methods that need the
     * missing value throw.
     */
    data class Builder(
        var aiModelSourceService: AiModelSourceService? = null,
        var parameterManagerWrapper: ParameterManagerWrapper? = null,
    ) {

        // Returns the same builder so calls can be chained, just like the apply form used for the
        // service setter.
        fun parameterManagerWrapper(parameterManagerWrapper: ParameterManagerWrapper): Builder {
            this.parameterManagerWrapper = parameterManagerWrapper
            return this
        }

        fun aiModelSourceService(aiModelSourceService: AiModelSourceService) = apply { this.aiModelSourceService = aiModelSourceService }

        fun build(): AiModelSourceAdapterConfiguration {
            return AiModelSourceAdapterConfiguration(
                aiModelSourceService = aiModelSourceService,
                parameterManagerWrapper = parameterManagerWrapper
            )
        }
    }
}
