package io.oblevik.studio.app.userversion.out.port

interface ChangeUserVersionViewPort {
    fun handle(event: ChangeUserVersionEvent)
}

/** The current user views version [versionNumber] of the region instead of its active one. */
data class ChangeUserVersionEvent(val regionCode: String, val versionNumber: String, val profileCode: String)
