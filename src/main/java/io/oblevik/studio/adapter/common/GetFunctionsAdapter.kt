/*
 * Returns the functions of a profile by asking ParameterizationProviderWrapper.getFunctions for
 * that profile's entries and turning each one into a FunctionDescriptor that keeps only its id and
 * code.
 */
package io.oblevik.studio.adapter.common

import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.common.ParameterizationProviderWrapper
import io.oblevik.studio.app.common.out.port.FunctionDescriptor
import io.oblevik.studio.app.common.out.port.GetFunctionsEvent
import io.oblevik.studio.app.common.out.port.GetFunctionsPort
import io.oblevik.studio.common.annotation.OpenForAspect
import org.springframework.transaction.annotation.Transactional

@OpenForAspect
class GetFunctionsAdapter(private val parameterizationProviderWrapper: ParameterizationProviderWrapper): GetFunctionsPort {

    @SessionBinder(shouldCreateNew = false)
    @Transactional(readOnly = true)
    override fun handle(event: GetFunctionsEvent): List<FunctionDescriptor> {
        // Runs inside a read-only Spring transaction; the list keeps the provider's order, and an
        // empty provider result gives an empty list.
        return parameterizationProviderWrapper.getFunctions(event.profileCode).map { FunctionDescriptor(it.id, it.code) }
    }
}
