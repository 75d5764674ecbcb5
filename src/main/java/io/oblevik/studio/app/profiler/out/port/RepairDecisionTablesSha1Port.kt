package io.oblevik.studio.app.profiler.out.port

interface RepairDecisionTablesSha1Port {
    fun handle(event: RepairDecisionTablesSha1Event): RepairDecisionTablesSha1Result
}

object RepairDecisionTablesSha1Event

/** Decision tables (and their rows) whose stored SHA-1 was right, and those whose was not. */
data class RepairDecisionTablesSha1Result(val correctParams: Int, val correctEntries: Int, val incorrectParams: Int, val incorrectEntries: Int)
