/*
 * Hands a Groovy script body to GroovyTestInvoker unchanged and returns its TestResult as is.
 */
package io.oblevik.studio.adapter.core.console

import io.oblevik.core.mp.service.function.TestResult
import io.oblevik.core.mp.service.function.groovy.GroovyTestInvoker

class GroovyInvokerWrapper(
    private val groovyInvoker: GroovyTestInvoker
) {
    fun run(body: String): TestResult = groovyInvoker.invoke(body)
}
