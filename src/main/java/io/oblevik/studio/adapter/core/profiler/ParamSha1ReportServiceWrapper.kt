/*
 * Exposes SHA-1 checking and repair of parameters, passing each call to ParamSha1ReportService.
 */
package io.oblevik.studio.adapter.core.profiler

import io.oblevik.core.mp.service.job.digest.ParamSha1ReportService
import io.oblevik.core.mp.service.job.digest.Sha1Report

class ParamSha1ReportServiceWrapper(
    private val paramSha1ReportService: ParamSha1ReportService
) {

    /**
     * Runs verification and returns the resulting report.
     */
    fun verify(): Sha1Report =
        paramSha1ReportService.verifySha1Values()

    /**
     * Runs the repair and returns its report.
     */
    fun repair(): Sha1Report =
        paramSha1ReportService.repairSha1Values()
}
