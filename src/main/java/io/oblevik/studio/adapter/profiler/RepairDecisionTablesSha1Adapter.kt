/*
 * Handles a repair request by running repair on the SHA-1 report service wrapper. It then copies
 * the four summary counts from the returned report into the port's result.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.ParamSha1ReportServiceWrapper
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Event
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Result

class RepairDecisionTablesSha1Adapter(
    private val paramSha1ReportServiceWrapper: ParamSha1ReportServiceWrapper
) : RepairDecisionTablesSha1Port {
    override fun handle(event: RepairDecisionTablesSha1Event): RepairDecisionTablesSha1Result {
        // Calls repair() rather than verify(), so the counts come from the report produced by
        // repair.
        val report = paramSha1ReportServiceWrapper.repair()
        val summary = report.summary()
        // Named arguments map each summary count to the result field with the matching name.
        // Params and entries are counted separately, each split into correct and incorrect.
        return RepairDecisionTablesSha1Result(
            correctParams = summary.correctParamsCount(),
            correctEntries = summary.correctEntriesCount(),
            incorrectParams = summary.incorrectParamsCount(),
            incorrectEntries = summary.incorrectEntriesCount(),
        )
    }
}
