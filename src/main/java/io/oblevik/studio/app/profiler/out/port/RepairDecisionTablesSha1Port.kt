package io.oblevik.studio.app.profiler.out.port

interface RepairDecisionTablesSha1Port {
    fun handle(event: RepairDecisionTablesSha1Event): RepairDecisionTablesSha1Result
}

object RepairDecisionTablesSha1Event

/** What the repair found: the same summary as a verification. */
typealias RepairDecisionTablesSha1Result = VerifyDecisionTablesSha1Result
