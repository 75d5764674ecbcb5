// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.smartparam.proxy

import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.runtime.engine.core.prepared.PreparedParameter
import io.oblevik.runtime.engine.core.prepared.RuntimeCache
import io.oblevik.runtime.model.Parameter
import io.oblevik.runtime.profiler.callstack.CallStackProfiler
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent
import io.oblevik.runtime.profiler.engine.EngineProfiler
import java.util.Date
import java.util.UUID
import org.springframework.stereotype.Service

/** The runtime side of decision tables: tables prepared for evaluation are cached by code until invalidated. */
@Service
class ParamService(private val parameterManager: ParameterManager, private val callStackProfiler: CallStackProfiler) {

    val instanceId: String = UUID.randomUUID().toString()

    private val configuration = RuntimeConfiguration()

    fun runtimeConfiguration() = configuration

    /** Prepares the current version of the table [code] for evaluation (loads its rows), and caches it. */
    fun prepare(code: String): PreparedParameter? = EngineProfiler.PARAMETER.loadProfiler.profile(code) {
        parameterManager.getCurrentParameter(code)?.let { p ->
            val metadata = Parameter(
                p.id, p.code, p.lastUpdate ?: Date(), p.regionVersion?.id, p.inputLevels.size, p.outputLevels.size, p.distinct,
                p.isExternalSource, p.externalDataSource, p.externalInMemQuery, p.externalNonMemQuery, p.autoRefreshPeriod, Date(),
                parameterManager.rowsOf(p.id).map { it.row }
            )
            PreparedParameter(metadata, !p.matchRequired, p.cacheable, p.isDictionary).also { configuration.paramCache.put(p.code, it) }
        }
    }

    /**
     * Evaluates the table [code]: the output values of the rows whose input cells match [inputValues] (an empty cell or
     * `*` matches any value, numbers match by value). The version the caller sees is prepared once and then taken from the cache.
     */
    fun get(code: String, vararg inputValues: String?): List<List<String?>> = callStackProfiler.profile(code, DiagnosticCallStackEvent.ElementType.PARAMETER) {
        val current = parameterManager.getCurrentParameter(code)?.id
        val prepared = requireNotNull(configuration.paramCache.get(code)?.takeIf { (it.metadata as Parameter).id == current } ?: prepare(code)) { "No decision table $code" }
        val table = prepared.metadata as Parameter
        table.entries.filter { row -> (0 until table.inputLevels).all { cellMatches(row.getOrNull(it), inputValues.getOrNull(it)) } }
            .map { it.drop(table.inputLevels) }
    }

    private fun cellMatches(cell: String?, value: String?): Boolean {
        val pattern = cell?.trim().orEmpty()
        if (pattern.isEmpty() || pattern == "*") return true
        val text = value.orEmpty().trim()
        val a = pattern.toBigDecimalOrNull()
        val b = text.toBigDecimalOrNull()
        return if (a != null && b != null) a.compareTo(b) == 0 else pattern == text
    }

    class RuntimeConfiguration {
        val paramCache = RuntimeCache<PreparedParameter>()
    }
}
