// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.flow

import io.oblevik.runtime.profiler.engine.EngineProfiler

/** Flows stand among the runtime's functions under their code prefixed with [EngineProfiler.FLOW_PREFIX]. */
object FlowPrefix {
    fun withoutPrefix(code: String): String = code.removePrefix(EngineProfiler.FLOW_PREFIX)
}
