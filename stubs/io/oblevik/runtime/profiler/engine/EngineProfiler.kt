// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.profiler.engine

import io.oblevik.common.profiler.Profiler
import io.oblevik.runtime.profiler.ProfilerStat

/** What the runtime did with each kind of element: loading (preparing, compiling) and invoking, by element code. */
object EngineProfiler {

    /** Decision tables. */
    @JvmField
    val PARAMETER = ElementProfiler()

    /** Functions; flows stand here under their code prefixed with [FLOW_PREFIX]. */
    @JvmField
    val FUNCTION = ElementProfiler()

    const val FLOW_PREFIX = "{FLOW}"

    class ElementProfiler {
        val invokeProfiler = Profiler()
        val loadProfiler = Profiler()

        val invokeStats: List<ProfilerStat>
            get() = invokeProfiler.entries.toList()

        val loadStats: List<ProfilerStat>
            get() = loadProfiler.entries.toList()
    }
}
