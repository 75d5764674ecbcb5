/*
 * Implements RunGroovyPort by running the event's script body through GroovyInvokerWrapper and
 * copying the returned TestResult into the application-level RunGroovyResult.
 */
package io.oblevik.studio.adapter.console

import io.oblevik.studio.adapter.core.console.GroovyInvokerWrapper
import io.oblevik.studio.app.console.dto.RunGroovyResult
import io.oblevik.studio.app.console.out.port.RunGroovyEvent
import io.oblevik.studio.app.console.out.port.RunGroovyPort

class RunGroovyAdapter(
    private val groovyInvokerWrapper: GroovyInvokerWrapper,
) : RunGroovyPort {

    override fun handle(event: RunGroovyEvent): RunGroovyResult {

        val result = groovyInvokerWrapper.run(event.body)

        // Each message keeps only its type's name and its text, so the result holds plain strings.
        val messages = result.messages.map { RunGroovyResult.Message(type = it.type.name, text = it.message) }

        return RunGroovyResult(
            output = result.output,
            messages = messages,
            functionResult = result.functionResult?.toString() ?: "",
            success = result.isSuccess
        )
    }
}
