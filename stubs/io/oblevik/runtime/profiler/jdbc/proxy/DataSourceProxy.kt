// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.profiler.jdbc.proxy

import io.oblevik.runtime.profiler.jdbc.JdbcProfiler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.sql.CallableStatement
import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.Statement
import javax.sql.DataSource

/** Wraps the real data source; every statement executed through its connections is counted and timed by [JdbcProfiler]. */
class DataSourceProxy(private val target: DataSource) : DataSource by target {

    override fun getConnection(): Connection = wrap(target.connection, Connection::class.java, null)

    override fun getConnection(username: String?, password: String?): Connection =
        wrap(target.getConnection(username, password), Connection::class.java, null)

    private fun <T> wrap(delegate: T, type: Class<T>, sql: String?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> invoke(delegate, method, args, sql) })

    private fun invoke(delegate: Any?, method: Method, args: Array<Any?>?, sql: String?): Any? {
        val started = System.nanoTime()
        val result = try {
            method.invoke(delegate, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        val statementSql = args?.firstOrNull() as? String ?: sql
        return when {
            delegate is Statement && method.name.startsWith("execute") && statementSql != null -> {
                JdbcProfiler.getSingleton().record(statementSql, System.nanoTime() - started)
                result
            }
            result is CallableStatement -> wrap(result, CallableStatement::class.java, statementSql)
            result is PreparedStatement -> wrap(result, PreparedStatement::class.java, statementSql)
            result is Statement && delegate is Connection -> wrap(result, Statement::class.java, null)
            else -> result
        }
    }
}
