/*
 * Carries the source text of a console script to run.
 */
package io.oblevik.studio.app.console.out.port

data class RunGroovyEvent(
    val body: String
)
