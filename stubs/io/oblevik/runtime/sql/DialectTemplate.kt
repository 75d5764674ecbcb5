// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.sql

class DialectTemplate(val jdbcDriverClassName: String, val hibernateDialect: String)
