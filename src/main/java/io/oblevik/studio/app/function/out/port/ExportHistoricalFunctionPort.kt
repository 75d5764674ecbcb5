package io.oblevik.studio.app.function.out.port

interface ExportHistoricalFunctionPort {
    fun handle(event: ExportHistoricalFunctionEvent): ByteArray
}

/** The version [eventId] of the function [code]. */
data class ExportHistoricalFunctionEvent(val eventId: Int, val code: String)
