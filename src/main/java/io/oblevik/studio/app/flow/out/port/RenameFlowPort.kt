/*
 * Renames a flow from oldCode to newCode within a profile.
 */
package io.oblevik.studio.app.flow.out.port

interface RenameFlowPort {
    fun handle(event: RenameFlowEvent)
}

data class RenameFlowEvent(val oldCode: String, val newCode: String, val profileCode: String?)
