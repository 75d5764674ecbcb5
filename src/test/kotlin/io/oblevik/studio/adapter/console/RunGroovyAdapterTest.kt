/*
 * Integration tests for the port that runs a Groovy script and reports the outcome. The result
 * carries a success flag, the printed output, the value of the script's last expression as a
 * string, and error messages. A compile error and a runtime failure are both reported through the
 * same result rather than thrown.
 */
package io.oblevik.studio.adapter.console

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.app.console.out.port.RunGroovyEvent
import io.oblevik.studio.app.console.out.port.RunGroovyPort
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

@SpringBootTest(classes = [StudioApplication::class])
class RunGroovyAdapterTest(@param:Autowired private val runGroovyPort: RunGroovyPort) {

    @Test
    fun `a script runs, its printed output and its value come back`() {
        // The last expression is the script's value; `util.round(1.25, 1)` gives 1.3, so the list
        // becomes 1×1.3, 2×1.3 and 3×1.3.
        val result = runGroovyPort.handle(RunGroovyEvent("println 'sum ' + (2 + 3)\n[1, 2, 3].collect { it * util.round(1.25, 1) }"))

        assertTrue(result.success)
        assertEquals("sum 5\n", result.output)
        assertEquals("[1.3, 2.6, 3.9]", result.functionResult)
        assertEquals(emptyList<Any>(), result.messages)
    }

    @Test
    fun `a script that does not compile or fails while running is reported as errors`() {
        val notCompiled = runGroovyPort.handle(RunGroovyEvent("def x = (1 +"))
        assertFalse(notCompiled.success)
        assertEquals("", notCompiled.functionResult)
        assertEquals("ERROR", notCompiled.messages.single().type)
        // The message text is passed as the failure message, so a mismatch shows what was actually
        // reported.
        assertTrue(notCompiled.messages.single().text.contains("line 1"), notCompiled.messages.single().text)

        // Output printed before the exception is kept, and the message gives the simple exception
        // name, its text and the script line.
        val failed = runGroovyPort.handle(RunGroovyEvent("println 'before'\nthrow new IllegalStateException('boom')"))
        assertFalse(failed.success)
        assertEquals("before\n", failed.output)
        assertEquals("IllegalStateException: boom (line 2)", failed.messages.single().text)
    }
}
