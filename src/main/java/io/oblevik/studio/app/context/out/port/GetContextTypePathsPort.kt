/*
 * Port returning a profile's context type paths as plain strings.
 */
package io.oblevik.studio.app.context.out.port

interface GetContextTypePathsPort {
    fun handle(event: GetContextTypePathsEvent): List<String>
}

data class GetContextTypePathsEvent(val profileCode: String)
