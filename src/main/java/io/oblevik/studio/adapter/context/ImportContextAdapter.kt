/*
 * Imports context content for a profile by passing the event's content and profile code straight
 * to the importer wrapper. No transaction is declared here.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.studio.adapter.core.context.SandboxImporterWrapper
import io.oblevik.studio.app.context.out.port.ImportContextEvent
import io.oblevik.studio.app.context.out.port.ImportContextPort

class ImportContextAdapter(
    private val sandboxImporterWrapper: SandboxImporterWrapper
) : ImportContextPort {

    override fun handle(event: ImportContextEvent) {
        sandboxImporterWrapper.importContext(event.content, event.profileCode)
    }

}
