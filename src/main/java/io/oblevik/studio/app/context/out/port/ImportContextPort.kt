/*
 * Port loading context content, given as text, into a profile.
 */
package io.oblevik.studio.app.context.out.port

interface ImportContextPort {
    fun handle(event: ImportContextEvent)
}

data class ImportContextEvent(val profileCode: String, val content: String)
