/*
 * Serializes one test case and its result into a byte array via an in-memory stream.
 */
package io.oblevik.studio.adapter.core.test

import java.io.ByteArrayOutputStream

import io.oblevik.core.mp.service.test.TestElementReaderWriterConfig
import io.oblevik.core.mp.test.TestCaseWithResult
import io.oblevik.core.mp.test.packaging.writer.SingleTestCaseWriter

class SingleTestCaseWriterWrapper(private val singleTestCaseWriter: SingleTestCaseWriter) {

    fun write(testCaseWithResult: TestCaseWithResult, config: TestElementReaderWriterConfig): ByteArray {
        return ByteArrayOutputStream().use {
            // The writer's parameter takes a list, so the single case is wrapped in a one-element
            // list.
            singleTestCaseWriter.write(it, listOf(testCaseWithResult), config)
            it.toByteArray()
        }
    }
}
