/*
 * Imports a context definition from text. The content is parsed into a BundleDef, the importer
 * prepares an action queue for the profile, and the queue is saved only when it holds actions.
 */
package io.oblevik.studio.adapter.core.context

import io.oblevik.core.mp.service.sxtd.importer.SandboxImporter
import io.oblevik.runtime.config.DefinitionParser
import io.oblevik.runtime.model.def.BundleDef
import io.oblevik.studio.app.exception.IncorrectContextDefinitionFileContentStudioException

class SandboxImporterWrapper(private val sandboxImporter: SandboxImporter) {

    fun importContext(content: String, profileCode: String) {
        saveContextDef(readContextDef(content), profileCode)
    }

    private fun readContextDef(content: String): BundleDef {
        val parser = DefinitionParser(content)
        // Any failure thrown by parse() is wrapped in
        // IncorrectContextDefinitionFileContentStudioException, so callers see one exception type
        // for bad content.
        return runCatching { parser.parse() }
            .getOrElse {
                throw IncorrectContextDefinitionFileContentStudioException(it)
            }
    }

    private fun saveContextDef(definition: BundleDef, profileCode: String) {
        val queue = sandboxImporter.prepare(definition, profileCode)
        if (queue.hasActions()) {
            sandboxImporter.save(queue)
        }
    }
}
