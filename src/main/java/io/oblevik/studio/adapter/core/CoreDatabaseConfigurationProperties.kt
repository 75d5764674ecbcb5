/*
 * Binds the oblevik.database.* settings, removing every whitespace character from the URL and
 * trimming the hbm2ddl mode. Pool sizes and timeouts are nested under connectionPool.
 */
package io.oblevik.studio.adapter.core

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "oblevik.database")
class CoreDatabaseConfigurationProperties(
    url: String,
    val username: String,
    val password: String,
    val schema: String?,
    hbm2ddlMode: String?,
    val connectionPool: ConnectionPoolProperties
) {
    val url = url.filterNot(Char::isWhitespace).trim()

    /**
     * A missing mode stays null and reaches Hibernate's hbm2ddl.auto as null.
     */
    val hbm2ddlMode = hbm2ddlMode?.trim()

    class ConnectionPoolProperties(
        val maximumSize: Int,
        val minimumIdle: Int,
        val connectionTimeout: Long,
        val idleTimeout: Long,
        val maxLifetime: Long
    )
}
