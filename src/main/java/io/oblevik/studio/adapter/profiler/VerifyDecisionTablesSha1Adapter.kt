/*
 * Handles a verify request by running verify on the SHA-1 report service wrapper. It then copies
 * the four summary counts from that report into the port's result.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.ParamSha1ReportServiceWrapper
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Event
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Result

class VerifyDecisionTablesSha1Adapter(
    private val paramSha1ReportServiceWrapper: ParamSha1ReportServiceWrapper
) : VerifyDecisionTablesSha1Port {
    override fun handle(event: VerifyDecisionTablesSha1Event): VerifyDecisionTablesSha1Result {
        // Calls verify() rather than repair(), so the counts come from the report produced by
        // verification.
        val report = paramSha1ReportServiceWrapper.verify()
        val summary = report.summary()
        // Named arguments map each summary count to the result field with the matching name.
        // Params and entries are counted separately, each split into correct and incorrect.
        return VerifyDecisionTablesSha1Result(
            correctParams = summary.correctParamsCount(),
            correctEntries = summary.correctEntriesCount(),
            incorrectParams = summary.incorrectParamsCount(),
            incorrectEntries = summary.incorrectEntriesCount(),
        )
    }
}
