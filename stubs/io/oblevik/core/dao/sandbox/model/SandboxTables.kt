// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.dao.sandbox.model

import io.oblevik.core.mp.context.definition.SandboxTypesDefinition
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.sql.DataSource

/**
 * The engine keeps context definitions in its database; the stand-in keeps them in memory, one map of definitions
 * (by profile code) for each data source, so that the DAO beans and the GMO loader made on the same data source share them.
 */
object SandboxTables {

    private val definitionsBySource = ConcurrentHashMap<DataSource, MutableMap<String, SandboxTypesDefinition>>()
    private val typeIds = AtomicInteger()

    fun definitions(dataSource: DataSource): MutableMap<String, SandboxTypesDefinition> =
        definitionsBySource.computeIfAbsent(dataSource) { ConcurrentHashMap() }

    fun nextTypeId(): Int = typeIds.incrementAndGet()
}
