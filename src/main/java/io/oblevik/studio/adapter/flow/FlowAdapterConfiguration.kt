/*
 * Spring configuration that builds every flow output port from the core wrappers and services
 * injected into it. Every constructor dependency is nullable, so the configuration itself can be
 * created when some of those beans are absent. Each bean method unwraps with requireNotNull only
 * the dependencies its own adapter needs. A missing dependency therefore fails with
 * IllegalArgumentException only when a port that uses it is created.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.history.HistoryServiceWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.security.TagAccessServiceWrapper
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.flow.out.port.CountFlowsPort
import io.oblevik.studio.app.flow.out.port.CreateFlowPort
import io.oblevik.studio.app.flow.out.port.DeleteFlowsPort
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowsPort
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowPort
import io.oblevik.studio.app.flow.out.port.ImportFlowsPort
import io.oblevik.studio.app.flow.out.port.RenameFlowPort
import io.oblevik.studio.app.flow.out.port.UpdateFlowPort
import io.oblevik.studio.app.security.SecurityProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Kotlin nullable constructor parameters make Spring treat these dependencies as optional,
 * injecting null when no matching bean exists.
 */
@Configuration
class FlowAdapterConfiguration(
    private val flowManagerWrapper: FlowManagerWrapper?,
    private val mpServiceWrapper: MpServiceWrapper?,
    private val mpCrudService2Wrapper: MpCrudService2Wrapper?,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper?,
    private val historyServiceWrapper: HistoryServiceWrapper?,
    private val regionServiceWrapper: RegionServiceWrapper?,
    private val tagService: TagService?,
    private val tagServiceWrapper: TagServiceWrapper?,
    private val tagAccessServiceWrapper: TagAccessServiceWrapper?,
    private val securityProvider: SecurityProvider?,
) {

    @Bean
    internal fun createFlowPort(): CreateFlowPort {
        // Creating a flow needs the flow manager and the tag service.
        return CreateFlowAdapter(requireNotNull(flowManagerWrapper), requireNotNull(tagService))
    }

    @Bean
    internal fun getFlowPort(): GetFlowPort {
        // Reading a single flow goes only through the perspective provider.
        return GetFlowAdapter(requireNotNull(perspectiveProviderWrapper))
    }

    @Bean
    internal fun getFlowsPort(): GetFlowsPort {
        // Listing and counting flows both use only the MP service wrapper.
        return GetFlowsAdapter(requireNotNull(mpServiceWrapper))
    }

    @Bean
    internal fun countFlowsPort(): CountFlowsPort {
        return CountFlowsAdapter(requireNotNull(mpServiceWrapper))
    }

    @Bean
    internal fun existFlowPort(): ExistFlowPort {
        // The existence check combines the CRUD service with the perspective provider.
        return ExistFlowAdapter(requireNotNull(mpCrudService2Wrapper), requireNotNull(perspectiveProviderWrapper))
    }

    @Bean
    internal fun updateFlowPort(): UpdateFlowPort {
        // Updating needs the flow manager, the perspective provider and the tag service together.
        // All three must be present, or the bean fails.
        return UpdateFlowAdapter(
            requireNotNull(flowManagerWrapper),
            requireNotNull(perspectiveProviderWrapper),
            requireNotNull(tagService)
        )
    }

    @Bean
    internal fun renameFlowPort(): RenameFlowPort {
        // Renaming uses the flow manager and the perspective provider.
        return RenameFlowAdapter(requireNotNull(flowManagerWrapper), requireNotNull(perspectiveProviderWrapper))
    }

    @Bean
    internal fun deleteFlowsPort(): DeleteFlowsPort {
        // Deleting needs only the flow manager.
        return DeleteFlowsAdapter(requireNotNull(flowManagerWrapper))
    }

    @Bean
    internal fun importFlowsPort(): ImportFlowsPort {
        // Import has the widest set of requirements: flow manager, region, tag and tag access
        // wrappers and the security provider. Any one of them being absent stops this port from
        // being created.
        return ImportFlowsAdapter(
            requireNotNull(flowManagerWrapper),
            requireNotNull(regionServiceWrapper),
            requireNotNull(tagServiceWrapper),
            requireNotNull(tagAccessServiceWrapper),
            requireNotNull(securityProvider)
        )
    }

    @Bean
    internal fun getFlowHistoryPort(): GetFlowHistoryPort {
        // History reading uses the history service and the perspective provider.
        return GetFlowHistoryAdapter(requireNotNull(historyServiceWrapper), requireNotNull(perspectiveProviderWrapper))
    }

    @Bean
    internal fun getHistoricalFlowPort(): GetHistoricalFlowPort {
        // Reading a historical flow version goes only through the flow manager.
        return GetHistoricalFlowAdapter(requireNotNull(flowManagerWrapper))
    }
}
