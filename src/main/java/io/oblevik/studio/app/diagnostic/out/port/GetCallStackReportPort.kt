/*
 * Port loading one full call stack report, its node tree included, by numeric id.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportResult

interface GetCallStackReportPort {
    fun handle(event: GetCallStackReportEvent): GetCallStackReportResult
}

data class GetCallStackReportEvent(val id: Long)
