/*
 * Port changing one region version, found by region code, version number and profile; only its
 * description, which may be null, is sent.
 */
package io.oblevik.studio.app.region.out.port

interface UpdateVersionPort {
    fun handle(event: UpdateVersionEvent)
}

data class UpdateVersionEvent(
    val regionCode: String,
    val versionNumber: String,
    val profileCode: String,
    val updateVersion: UpdateVersion,
) {
    data class UpdateVersion(val description: String?)
}
