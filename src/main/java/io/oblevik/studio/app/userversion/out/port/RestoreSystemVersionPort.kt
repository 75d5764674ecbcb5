package io.oblevik.studio.app.userversion.out.port

interface RestoreSystemVersionPort {
    fun handle(event: RestoreSystemVersionEvent)
}

/** The current user views the active (system) version of every region again. */
class RestoreSystemVersionEvent
