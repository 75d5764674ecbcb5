/*
 * Exports a profile's context definition as bytes by loading it through GmoSandboxLoader and
 * pretty-printing it.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.persistence.sandbox.GmoSandboxLoader
import io.oblevik.runtime.config.DefinitionPrinter
import io.oblevik.studio.app.context.out.port.ExportContextEvent
import io.oblevik.studio.app.context.out.port.ExportContextPort

class ExportContextAdapter(private val sandboxLoader: GmoSandboxLoader): ExportContextPort {

    override fun handle(event: ExportContextEvent): ByteArray {
        // The printed text is encoded with Kotlin's default toByteArray charset, UTF-8.
        return sandboxLoader.getDefinition(event.profileCode, true,false).let { def ->
            return DefinitionPrinter.prettyPrinter(def).print().toByteArray()
        }
    }

}
