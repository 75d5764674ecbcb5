package io.oblevik.studio.app.region.out.port

interface CloneVersionPort {
    fun handle(event: CloneVersionEvent)
}

/** Makes a new version of the region, numbered [CloneVersion.number], from its version [versionNumber]. */
data class CloneVersionEvent(
    val regionCode: String,
    val versionNumber: String,
    val profileCode: String,
    val cloneVersion: CloneVersion,
) {
    data class CloneVersion(val number: String, val description: String?)
}
