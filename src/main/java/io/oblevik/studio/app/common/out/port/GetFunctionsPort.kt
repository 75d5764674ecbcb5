/*
 * Output port listing function ids and codes for an optional profile code.
 */
package io.oblevik.studio.app.common.out.port

interface GetFunctionsPort {
    fun handle(event: GetFunctionsEvent): List<FunctionDescriptor>
}

data class GetFunctionsEvent(val profileCode: String?)

data class FunctionDescriptor(val id: Int, val code: String)
