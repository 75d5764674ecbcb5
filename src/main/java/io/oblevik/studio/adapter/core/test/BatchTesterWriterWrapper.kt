package io.oblevik.studio.adapter.core.test

import java.io.ByteArrayOutputStream

import io.oblevik.core.mp.service.test.TestElementReaderWriterConfig
import io.oblevik.core.mp.test.TestCaseWithResult
import io.oblevik.core.mp.test.packaging.writer.BatchTesterWriter

/**
 * A wrapper for `BatchTesterWriter` that writes the test cases into a byte array
 */

class BatchTesterWriterWrapper(private val batchTesterWriter: BatchTesterWriter) {

    /**
     * Buffers the whole output in memory, so the returned array grows with the number and size of
     * test cases.
     */
    fun write(testCases: List<TestCaseWithResult>, writerConfig: TestElementReaderWriterConfig): ByteArray {
        return ByteArrayOutputStream().use {
            batchTesterWriter.write(it, testCases, writerConfig)
            // Bytes are taken once the writer returns; closing a ByteArrayOutputStream has no
            // effect on them.
            it.toByteArray()
        }
    }

}
