/*
 * Output port listing flow ids and codes for an optional profile code.
 */
package io.oblevik.studio.app.common.out.port

interface GetFlowsDescriptorsPort {
    fun handle(event: GetFlowsEvent): List<FlowDescriptor>
}

data class GetFlowsEvent(val profileCode: String?)

data class FlowDescriptor(val id: Int, val code: String)
