package io.oblevik.studio.adapter.core.console

import pl.decerto.mpp.mp.service.function.TestResult
import pl.decerto.mpp.mp.service.function.groovy.GroovyTestInvoker

class GroovyInvokerWrapper(
    private val groovyInvoker: GroovyTestInvoker
) {
    fun run(body: String): TestResult = groovyInvoker.invoke(body)
}
