/*
 * Builds a read-only snapshot of the compiled function caches, with one list of Groovy entries and
 * one of Rhino entries. Each cache map entry becomes a small record keyed by its integer hash.
 * Both caches are read through the same function cache manager wrapper that
 * ClearCompiledFunctionsCacheAdapter invalidates.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.runtime.function.groovy.shell.CompiledGroovyFunction
import io.oblevik.studio.adapter.core.function.FunctionCacheManagerWrapper
import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetCompiledFunctionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetCompiledFunctionsCacheStatePort
import org.mozilla.javascript.Function

class GetCompiledFunctionsCacheStateAdapter(
    private val functionCacheManagerWrapper: FunctionCacheManagerWrapper
) : GetCompiledFunctionsCacheStatePort {
    /**
     * Each list keeps the iteration order of the map the wrapper returns, and an empty cache
     * yields an empty list.
     */
    override fun handle(event: GetCompiledFunctionsCacheStateEvent): GetCompiledFunctionsCacheStateResult =
        GetCompiledFunctionsCacheStateResult(
            groovy = functionCacheManagerWrapper.groovyCache().map(::buildGroovyEntry),
            rhino = functionCacheManagerWrapper.rhinoCache().map(::buildRhinoEntry)
        )

    /**
     * A Groovy entry carries the function's file name and the compiled class's simple name, not
     * its qualified name.
     */
    private fun buildGroovyEntry(entry: Map.Entry<Int, CompiledGroovyFunction>) =
        GetCompiledFunctionsCacheStateResult.GroovyCacheEntry(
            hash = entry.key,
            name = entry.value.fileName,
            mainClassName = entry.value.compiled.simpleName.toString()
        )

    /**
     * A Rhino entry's name is whatever the Function object's toString() returns.
     */
    private fun buildRhinoEntry(entry: Map.Entry<Int, Function>) =
        GetCompiledFunctionsCacheStateResult.RhinoCacheEntry(
            hash = entry.key,
            name = entry.value.toString()
        )
}
