// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.manager

import groovy.lang.GroovyClassLoader
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.FunctionVersionsManager
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.runtime.function.groovy.shell.CompiledGroovyFunction
import io.oblevik.runtime.function.FunctionType
import io.oblevik.runtime.profiler.callstack.CallStackProfiler
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent
import io.oblevik.runtime.profiler.engine.EngineProfiler
import groovy.lang.Binding
import java.util.concurrent.ConcurrentHashMap
import org.codehaus.groovy.runtime.InvokerHelper
import org.mozilla.javascript.Context
import org.springframework.stereotype.Service

/** The versions of one element code: all of them, and those in the head ([FunctionDto.isHead] tells which). */
class FunctionGroup(val code: String, val all: List<FunctionDto>, val heads: List<FunctionDto>)

/** The versions of a decision table code (current ones, each marked whether it is the head) and the ids of its heads. */
class ParameterGroup(val code: String, val all: List<ParameterDto>, val heads: List<Int>)

/** Compiles function bodies with Groovy and keeps them by the hash of their body. */
class GroovyFunctionInvoker {
    private val cache = ConcurrentHashMap<Int, CompiledGroovyFunction>()

    val compileCacheSnapshot: Map<Int, CompiledGroovyFunction>
        get() = HashMap(cache)

    fun compile(function: FunctionDto): CompiledGroovyFunction {
        val body = function.impl.body
        return cache.computeIfAbsent(body.hashCode()) {
            EngineProfiler.FUNCTION.loadProfiler.profile(function.name) {
                GroovyClassLoader(javaClass.classLoader).use { loader ->
                    CompiledGroovyFunction("${function.name}.groovy", loader.parseClass(body, "${function.name}.groovy"))
                }
            }
        }
    }

    fun invalidate() = cache.clear()
}

/** Compiles function bodies with Rhino and keeps them by the hash of their body. */
class RhinoFunctionInvoker {
    private val cache = ConcurrentHashMap<Int, org.mozilla.javascript.Function>()

    val compileCacheSnapshot: Map<Int, org.mozilla.javascript.Function>
        get() = HashMap(cache)

    fun compile(function: FunctionDto): org.mozilla.javascript.Function =
        cache.computeIfAbsent(function.impl.body.hashCode()) {
            EngineProfiler.FUNCTION.loadProfiler.profile(function.name) { compileNow(function) }
        }

    private fun compileNow(function: FunctionDto): org.mozilla.javascript.Function {
        val cx = Context.enter()
        try {
            return cx.compileFunction(cx.initStandardObjects(), function.impl.body, function.name, 1, null)
        } finally {
            Context.exit()
        }
    }

    fun invalidate() = cache.clear()
}

/** The function versions by code, and the compiled bodies. */
@Service
class FunctionCacheManager(
    private val functionManager: FunctionManager, private val flowManager: FlowManager, private val callStackProfiler: CallStackProfiler
) {

    val groovyFunctionInvoker = GroovyFunctionInvoker()
    val rhinoFunctionInvoker = RhinoFunctionInvoker()

    fun getCodeGroups(): List<FunctionGroup> = (groups(functionManager) + groups(flowManager)).sortedBy { it.code }

    fun getGroup(code: String): FunctionGroup =
        getCodeGroups().firstOrNull { it.code.equals(code, ignoreCase = true) } ?: FunctionGroup(code, emptyList(), emptyList())

    /**
     * Runs the current version of the function [code] with [args] (by name for Groovy; for Rhino [rhinoArgs] in order, the
     * values of [args] unless given); its body is compiled once and then taken from the compiled functions cache.
     */
    fun invoke(code: String, args: Map<String, Any?>, rhinoArgs: List<Any?> = args.values.toList()): Any? = callStackProfiler.profile(code, DiagnosticCallStackEvent.ElementType.FUNCTION) {
        val function = requireNotNull(functionManager.current(code, null)) { "No function $code" }
        run(function, FunctionType.of(function.type) ?: FunctionType.GROOVY, args, rhinoArgs)
    }

    /** Runs the compiled body of [function] as [type]: Groovy with [bindings] by name, Rhino with [rhinoArgs] in order. */
    fun run(function: FunctionDto, type: FunctionType?, bindings: Map<String, Any?>, rhinoArgs: List<Any?>): Any? = when (type) {
        FunctionType.GROOVY -> InvokerHelper.createScript(groovyFunctionInvoker.compile(function).compiled, Binding(bindings.toMutableMap())).run()
        FunctionType.RHINO -> {
            val compiled = rhinoFunctionInvoker.compile(function)
            val cx = Context.enter()
            try {
                val scope = cx.initStandardObjects()
                Context.jsToJava(compiled.call(cx, scope, scope, rhinoArgs.toTypedArray()), Any::class.java)
            } finally {
                Context.exit()
            }
        }
        else -> throw UnsupportedOperationException("The stand-in runs Groovy and Rhino functions only, not ${function.type}")
    }

    private fun groups(manager: FunctionVersionsManager): List<FunctionGroup> {
        val headIds = manager.versions.list(null, headOnly = true).map { it.id }.toSet()
        return manager.versions.live().map { it.copy() }.groupBy { it.name.lowercase() }.map { (_, all) ->
            all.forEach { it.isHead = it.id in headIds }
            FunctionGroup(all.first().name, all, all.filter { it.isHead })
        }
    }
}
