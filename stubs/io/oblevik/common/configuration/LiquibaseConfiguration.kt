// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.configuration

import javax.sql.DataSource
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The engine migrates its schema with Liquibase before JPA starts. The stand-in keeps its data in memory and has
 * no tables to migrate: its bean "liquibase" only checks, before the entity manager factory, that the database answers.
 */
@Configuration
class LiquibaseConfiguration {

    @Bean
    fun liquibase(dataSource: DataSource) = SchemaMigration(dataSource).apply { update() }

    class SchemaMigration(private val dataSource: DataSource) {
        fun update() {
            dataSource.connection.use { check(it.isValid(VALIDATION_TIMEOUT_SECONDS)) { "Database does not answer" } }
        }
    }

    private companion object {
        const val VALIDATION_TIMEOUT_SECONDS = 5
    }
}
