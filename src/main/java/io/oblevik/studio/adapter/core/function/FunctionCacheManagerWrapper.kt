/*
 * Gives studio code access to the core function cache manager. It exposes the code groups, the
 * compile cache snapshots of the Groovy and Rhino invokers keyed by Int, and one call that
 * invalidates both invokers.
 */
package io.oblevik.studio.adapter.core.function

import io.oblevik.core.mp.manager.FunctionCacheManager
import io.oblevik.core.mp.manager.FunctionGroup
import io.oblevik.runtime.function.groovy.shell.CompiledGroovyFunction
import org.mozilla.javascript.Function

class FunctionCacheManagerWrapper(
    private val functionCacheManager: FunctionCacheManager
) {

    /**
     * A computed property, so the manager is asked again on every read.
     */
    val allCodesGroups: List<FunctionGroup>
        get() = functionCacheManager.getCodeGroups()

    fun groovyCache(): Map<Int, CompiledGroovyFunction> {
        return functionCacheManager.groovyFunctionInvoker.compileCacheSnapshot;
    }

    fun rhinoCache(): Map<Int, Function> {
        return functionCacheManager.rhinoFunctionInvoker.compileCacheSnapshot;
    }

    /**
     * The return type is non-null, so a null from the manager for an unknown code fails at this
     * boundary.
     */
    fun getGroup(code: String): FunctionGroup {
        return functionCacheManager.getGroup(code);
    }

    fun invalidateCompiledFunctionsCache() {
        // The two invokers are cleared one after the other; if the Groovy invalidate throws, the
        // Rhino cache is left as it was.
        functionCacheManager.groovyFunctionInvoker.invalidate()
        functionCacheManager.rhinoFunctionInvoker.invalidate();
    }
}
