// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.dao.sandbox.model

import io.oblevik.core.mp.context.definition.SandboxTypesDefinition
import java.util.Date
import javax.sql.DataSource
import org.springframework.stereotype.Component

@Component
class SandboxTypesDefinitionDao(dataSource: DataSource) {

    private val definitions = SandboxTables.definitions(dataSource)

    fun findAll(): List<SandboxTypesDefinition> = definitions.values.toList()

    fun findByName(name: String): SandboxTypesDefinition? = definitions[name]

    fun save(definition: SandboxTypesDefinition) {
        definitions[definition.name] = definition
    }

    fun updateTimestamp(name: String) {
        definitions[name]?.modifiedDate = Date()
    }
}
