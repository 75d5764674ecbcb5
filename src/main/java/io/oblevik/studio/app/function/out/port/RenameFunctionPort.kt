/*
 * Renames a function within a profile; unlike flows, the profile code is required.
 */
package io.oblevik.studio.app.function.out.port

interface RenameFunctionPort {
    fun handle(event: RenameFunctionEvent)
}

data class RenameFunctionEvent(val oldCode: String, val newCode: String, val profileCode: String)
