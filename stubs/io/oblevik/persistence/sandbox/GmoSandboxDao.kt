// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.persistence.sandbox

import io.oblevik.core.dao.sandbox.model.SandboxTables
import io.oblevik.core.mp.context.definition.SandboxType
import javax.sql.DataSource

/** Reads the context types that the engine's DAOs keep for [dataSource]. */
class GmoSandboxDao(dataSource: DataSource?) {

    private val definitions = SandboxTables.definitions(requireNotNull(dataSource))

    fun findTypes(profileCode: String): List<SandboxType> = definitions[profileCode]?.definedTypes?.toList() ?: emptyList()
}
