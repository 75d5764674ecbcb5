package io.oblevik.studio.app.region.out.port

interface ExportRegionPort {
    fun handle(event: ExportRegionEvent): ByteArray
}

/** Exports the regions of the profile, their versions and timelines, as a workbook. */
data class ExportRegionEvent(val profileCode: String)
