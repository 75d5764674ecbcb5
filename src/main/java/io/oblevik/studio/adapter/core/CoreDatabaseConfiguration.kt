/*
 * Builds the core persistence stack as a chain. The database URL picks a SQL dialect, and that
 * dialect supplies both the JDBC driver class and the Hibernate dialect. A pooled Hikari data
 * source is wrapped in a profiling proxy, and the entity manager factory and JPA transaction
 * manager sit on top of it. The entity manager factory waits for the liquibase bean, so schema
 * migrations run before Hibernate starts. Nothing here is created under the test profile.
 */
package io.oblevik.studio.adapter.core

import com.zaxxer.hikari.HikariDataSource
import io.oblevik.common.utils.database.OblevikPhysicalNamingStrategy
import io.oblevik.runtime.profiler.jdbc.proxy.DataSourceProxy
import io.oblevik.runtime.sql.DialectRegistry
import io.oblevik.runtime.sql.DialectTemplate
import jakarta.persistence.EntityManagerFactory
import javax.sql.DataSource
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.boot.persistence.autoconfigure.EntityScan
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.DependsOn
import org.springframework.context.annotation.Profile
import org.springframework.orm.jpa.JpaTransactionManager
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter

@Configuration
@Profile("!test")
@EnableConfigurationProperties(CoreDatabaseConfigurationProperties::class)
@EntityScan(basePackages = ["io.oblevik.common.*", "io.oblevik.core.*"])
class CoreDatabaseConfiguration {

    /**
     * The dialect comes from the raw oblevik.database.url property, not from the
     * whitespace-stripped url held in the properties class.
     */
    @Bean
    fun dialectRegistry(@Value("\${oblevik.database.url}") url: String) =
        DialectRegistry().apply { setDialectByUrl(url) }

    /**
     * The template created here supplies both the driver class for the pool and the Hibernate
     * dialect below.
     */
    @Bean
    fun dialectTemplate(dialectRegistry: DialectRegistry): DialectTemplate = dialectRegistry.create()

    @Bean("dataSource")
    fun dataSource(
        coreDatabaseConfigurationProperties: CoreDatabaseConfigurationProperties,
        dialectTemplate: DialectTemplate
    ): DataSource =
        with(HikariDataSource()) {
            username = coreDatabaseConfigurationProperties.username
            password = coreDatabaseConfigurationProperties.password
            jdbcUrl = coreDatabaseConfigurationProperties.url
            driverClassName = dialectTemplate.jdbcDriverClassName
            // A null or blank schema leaves Hikari's schema unset, so connections keep their
            // default schema.
            coreDatabaseConfigurationProperties.schema?.takeIf { it.isNotBlank() }?.let { schema = it }
            coreDatabaseConfigurationProperties.connectionPool.let {
                maximumPoolSize = it.maximumSize
                minimumIdle = it.minimumIdle
                connectionTimeout = it.connectionTimeout
                idleTimeout = it.idleTimeout
                maxLifetime = it.maxLifetime
            }
            // The proxy is the returned bean, not the Hikari pool itself, so every user of
            // dataSource goes through it.
            DataSourceProxy(this)
        }

    @Bean
    @DependsOn("liquibase")
    fun entityManagerFactory(
        @Qualifier("dataSource")
        dataSource: DataSource?,
        coreDatabaseConfigurationProperties: CoreDatabaseConfigurationProperties,
        dialectTemplate: DialectTemplate
    ): LocalContainerEntityManagerFactoryBean = LocalContainerEntityManagerFactoryBean().apply {
        this.dataSource = dataSource
        this.setPersistenceUnitName("mpp-pu")
        this.jpaVendorAdapter = HibernateJpaVendorAdapter()
        // The batch size of 200 and fetch size of 500 are fixed here, and the second-level and
        // query caches are off. The default schema is passed as given, so it may be null or blank,
        // unlike the Hikari setting above.
        this.setJpaPropertyMap(
            mapOf(
                "hibernate.hbm2ddl.auto" to coreDatabaseConfigurationProperties.hbm2ddlMode,
                "hibernate.dialect" to dialectTemplate.hibernateDialect,
                "hibernate.physical_naming_strategy" to OblevikPhysicalNamingStrategy::class.java.name,
                "hibernate.jdbc.batch_size" to "200",
                "hibernate.jdbc.fetch_size" to "500",
                "hibernate.cache.use_second_level_cache" to false,
                "hibernate.cache.use_query_cache" to false,
                "hibernate.default_schema" to coreDatabaseConfigurationProperties.schema,
                "hibernate.connection.charSet" to "UTF-8",
                "hibernate.id.db_structure_naming_strategy" to "legacy",
            )
        )
        // Hibernate looks for entity classes under these packages for the mpp-pu persistence unit.
        this.setPackagesToScan(*PACKAGES_TO_SCAN)
    }

    @Bean
    fun transactionManager(entityManagerFactory: EntityManagerFactory?) =
        JpaTransactionManager().apply { this.entityManagerFactory = entityManagerFactory }

    companion object {
        private val PACKAGES_TO_SCAN = arrayOf(
            "io.oblevik.common",
            "io.oblevik.core",
            "io.oblevik.core.license.infrastructure.persistence.jpa.entities",
            "io.oblevik.core.domain"
        )
    }
}
