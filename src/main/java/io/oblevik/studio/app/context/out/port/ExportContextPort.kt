/*
 * Port exporting a profile's context as raw bytes.
 */
package io.oblevik.studio.app.context.out.port

interface ExportContextPort {
    fun handle(event: ExportContextEvent): ByteArray
}

data class ExportContextEvent(val profileCode: String)
