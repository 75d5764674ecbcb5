/*
 * Returns the flows of a profile by asking ParameterizationProviderWrapper.getFlows for that
 * profile's entries and turning each one into a FlowDescriptor that keeps only its id and code.
 */
package io.oblevik.studio.adapter.common

import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.common.ParameterizationProviderWrapper
import io.oblevik.studio.app.common.out.port.FlowDescriptor
import io.oblevik.studio.app.common.out.port.GetFlowsDescriptorsPort
import io.oblevik.studio.app.common.out.port.GetFlowsEvent
import io.oblevik.studio.common.annotation.OpenForAspect
import org.springframework.transaction.annotation.Transactional

@OpenForAspect
class GetFlowsDescriptorsAdapter(private val parameterizationProviderWrapper: ParameterizationProviderWrapper): GetFlowsDescriptorsPort {

    @SessionBinder(shouldCreateNew = false)
    @Transactional(readOnly = true)
    override fun handle(event: GetFlowsEvent): List<FlowDescriptor> {
        // Runs inside a read-only Spring transaction; the list keeps the provider's order, and an
        // empty provider result gives an empty list.
        return parameterizationProviderWrapper.getFlows(event.profileCode).map { FlowDescriptor(it.id, it.code) }
    }
}
