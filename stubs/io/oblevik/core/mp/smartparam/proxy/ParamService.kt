// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.smartparam.proxy

import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.runtime.engine.core.prepared.PreparedParameter
import io.oblevik.runtime.engine.core.prepared.RuntimeCache
import java.util.UUID
import org.springframework.stereotype.Service

/** The runtime side of decision tables: tables prepared for evaluation are cached by code until invalidated. */
@Service
class ParamService(private val parameterManager: ParameterManager) {

    val instanceId: String = UUID.randomUUID().toString()

    private val configuration = RuntimeConfiguration()

    fun runtimeConfiguration() = configuration

    /** Prepares the current version of the table [code] for evaluation, and caches it. */
    fun prepare(code: String): PreparedParameter? {
        val p = parameterManager.getCurrentParameter(code) ?: return null
        return PreparedParameter(p, !p.matchRequired, p.cacheable, p.isDictionary).also { configuration.paramCache.put(p.code, it) }
    }

    class RuntimeConfiguration {
        val paramCache = RuntimeCache<PreparedParameter>()
    }
}
