/*
 * Lists the types of one profile as domain ContextType objects. It reads them through the DAO
 * wrapper in a read-only transaction, converts each with ContextTypeConverter and keeps the order
 * the wrapper returns them in.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.studio.adapter.core.context.SandboxTypeDaoWrapper
import io.oblevik.studio.app.context.out.port.GetContextTypeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.domain.context.ContextType
import org.springframework.transaction.annotation.Transactional

open class GetContextTypeListAdapter(
    private val sandboxTypeDaoWrapper: SandboxTypeDaoWrapper
) : GetContextTypeListPort {

    @Transactional(readOnly = true)
    override fun handle(event: GetContextTypeListEvent): List<ContextType> {
        return sandboxTypeDaoWrapper.findTypesByProfileCode(event.profileCode)
            .map { ContextTypeConverter.convertToDomainType(it) }
    }

}
