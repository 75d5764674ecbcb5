// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.profiler.callstack

import io.oblevik.runtime.profiler.engine.EngineProfiler
import java.time.LocalDateTime
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicLong
import org.springframework.stereotype.Component

object DiagnosticCallStackEvent {
    enum class ElementType { PARAMETER, FUNCTION, FLOW }
}

/** One element in a call stack summary: its calls under the same parent added up. Durations in nanoseconds. */
class DiagnosticCallStackSummaryNode(
    val elementName: String,
    val elementType: DiagnosticCallStackEvent.ElementType,
    val totalDurationNanos: Long,
    val selfDurationNanos: Long,
    val invocationCount: Int,
    val depth: Int,
    val children: List<DiagnosticCallStackSummaryNode>
) {
    val avgTotalDurationNanos: Long get() = totalDurationNanos / invocationCount
    val avgSelfDurationNanos: Long get() = selfDurationNanos / invocationCount
}

class DiagnosticCallStackSummary(val rootNode: DiagnosticCallStackSummaryNode)

/**
 * Profiles each element the runtime evaluates: counts and times it in [EngineProfiler] (flows under
 * [EngineProfiler.FLOW_PREFIX]) and, for each call that no other element made, keeps a call stack report of it and of
 * what it called.
 */
@Component
class CallStackProfiler {

    class Report(val id: Long, val createDate: LocalDateTime, val summary: DiagnosticCallStackSummary)

    private class Call(val name: String, val type: DiagnosticCallStackEvent.ElementType) {
        var nanos = 0L
        val children = mutableListOf<Call>()
    }

    private val stack = ThreadLocal.withInitial { ArrayDeque<Call>() }
    private val ids = AtomicLong()
    private val kept = ConcurrentLinkedDeque<Report>()

    /** The reports kept, newest first. */
    val reports: List<Report>
        get() = kept.toList()

    fun <T> profile(name: String, type: DiagnosticCallStackEvent.ElementType, action: () -> T): T {
        val calls = stack.get()
        val call = Call(name, type)
        calls.addLast(call)
        val started = System.nanoTime()
        try {
            return action()
        } finally {
            call.nanos = System.nanoTime() - started
            calls.removeLast()
            when (type) {
                DiagnosticCallStackEvent.ElementType.PARAMETER -> EngineProfiler.PARAMETER.invokeProfiler.record(name, call.nanos)
                DiagnosticCallStackEvent.ElementType.FUNCTION -> EngineProfiler.FUNCTION.invokeProfiler.record(name, call.nanos)
                DiagnosticCallStackEvent.ElementType.FLOW -> EngineProfiler.FUNCTION.invokeProfiler.record(EngineProfiler.FLOW_PREFIX + name, call.nanos)
            }
            val caller = calls.lastOrNull()
            if (caller != null) caller.children += call else keep(call)
        }
    }

    private fun keep(call: Call) {
        kept.addFirst(Report(ids.incrementAndGet(), LocalDateTime.now(), DiagnosticCallStackSummary(summarize(listOf(call), 0).single())))
        while (kept.size > MAX_REPORTS) kept.pollLast()
    }

    private fun summarize(calls: List<Call>, depth: Int): List<DiagnosticCallStackSummaryNode> =
        calls.groupBy { it.type to it.name }.map { (key, same) ->
            val total = same.sumOf { it.nanos }
            val self = total - same.sumOf { c -> c.children.sumOf { it.nanos } }
            DiagnosticCallStackSummaryNode(key.second, key.first, total, self, same.size, depth, summarize(same.flatMap { it.children }, depth + 1))
        }

    private companion object {
        const val MAX_REPORTS = 1000
    }
}
