// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.job.digest

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.service.ParameterManager
import org.springframework.stereotype.Service

/** How many decision tables (and their rows) had a stored SHA-1 equal to the one computed from them, and how many not. */
class Sha1Report(private val summary: Summary) {
    fun summary() = summary

    class Summary(
        private val correctParamsCount: Int, private val correctEntriesCount: Int,
        private val incorrectParamsCount: Int, private val incorrectEntriesCount: Int
    ) {
        fun correctParamsCount() = correctParamsCount
        fun correctEntriesCount() = correctEntriesCount
        fun incorrectParamsCount() = incorrectParamsCount
        fun incorrectEntriesCount() = incorrectEntriesCount
    }
}

/** Checks the stored SHA-1 of every decision table version against its definition and rows, and repairs it. */
@Service
class ParamSha1ReportService(private val parameterManager: ParameterManager) {

    fun verifySha1Values(): Sha1Report = check(repair = false)

    /** Reports as [verifySha1Values] does, and stores the computed SHA-1 where it differed. */
    fun repairSha1Values(): Sha1Report = check(repair = true)

    @Synchronized
    private fun check(repair: Boolean): Sha1Report {
        val (correct, incorrect) = parameterManager.versions.list(null).partition { it.digest == parameterManager.digest(it) }
        if (repair) incorrect.forEach { it.digest = parameterManager.digest(it) }
        fun rows(params: List<ParameterDto>) = params.sumOf { parameterManager.rowsOf(it.id).size }
        return Sha1Report(Sha1Report.Summary(correct.size, rows(correct), incorrect.size, rows(incorrect)))
    }
}
