/*
 * Instance and time range that section providers use to select data.
 */
package io.oblevik.studio.adapter.diagnostic.export

import java.time.LocalDateTime

data class DiagnosticSectionQuery(
    val instanceId: String,
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime
)
