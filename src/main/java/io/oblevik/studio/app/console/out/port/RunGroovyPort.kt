package io.oblevik.studio.app.console.out.port

import io.oblevik.studio.app.console.dto.RunGroovyResult

/** Runs a Groovy script typed in the studio's console. */
interface RunGroovyPort {
    fun handle(event: RunGroovyEvent): RunGroovyResult
}
