/*
 * Returns the sandbox paths reachable from the context-model type of a profile. SandboxHelper
 * searches them to at most PATH_MAX_DEPTH levels, inside a read-only transaction.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.core.mp.service.sxtd.SandboxHelper
import io.oblevik.studio.adapter.core.context.SandboxTypeDaoWrapper
import io.oblevik.studio.app.context.out.port.GetContextTypePathsEvent
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import org.springframework.transaction.annotation.Transactional

open class GetContextTypePathsAdapter(
    private val sandboxTypeDaoWrapper: SandboxTypeDaoWrapper
) : GetContextTypePathsPort {

    private companion object {
        private const val PATH_MAX_DEPTH = 6
    }

    @Transactional(readOnly = true)
    override fun handle(event: GetContextTypePathsEvent): List<String> {
        // firstOrNull picks the first type flagged isContextModel. If the profile has none, root
        // is null and is handed to the helper as it is.
        val root = sandboxTypeDaoWrapper.findTypesByProfileCode(
                event.profileCode).firstOrNull { it.isContextModel }

        return SandboxHelper(PATH_MAX_DEPTH).findAllSandboxPaths(root)
    }

}
