// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.sql

/** Picks the database dialect from the JDBC url (jdbc:<database>:...). */
class DialectRegistry {

    private var dialect: DialectTemplate? = null

    fun setDialectByUrl(url: String) {
        dialect = DIALECTS[url.split(':').getOrNull(1)] ?: throw IllegalArgumentException("No dialect for database url: $url")
    }

    fun create(): DialectTemplate = checkNotNull(dialect) { "No dialect set" }

    private companion object {
        val DIALECTS = mapOf(
            "h2" to DialectTemplate("org.h2.Driver", "org.hibernate.dialect.H2Dialect"),
            "postgresql" to DialectTemplate("org.postgresql.Driver", "org.hibernate.dialect.PostgreSQLDialect")
        )
    }
}
