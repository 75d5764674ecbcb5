package io.oblevik.studio.app.profiler.out.port

interface VerifyDecisionTablesSha1Port {
    fun handle(event: VerifyDecisionTablesSha1Event): VerifyDecisionTablesSha1Result
}

object VerifyDecisionTablesSha1Event

/** Decision tables (and their rows) whose stored SHA-1 was right, and those whose was not. */
data class VerifyDecisionTablesSha1Result(val correctParams: Int, val correctEntries: Int, val incorrectParams: Int, val incorrectEntries: Int)
