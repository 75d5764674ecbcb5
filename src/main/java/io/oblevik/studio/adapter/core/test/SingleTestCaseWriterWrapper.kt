package io.oblevik.studio.adapter.core.test

import java.io.ByteArrayOutputStream

import pl.decerto.mpp.mp.service.test.TestElementReaderWriterConfig
import pl.decerto.mpp.mp.test.TestCaseWithResult
import pl.decerto.mpp.mp.test.packaging.writer.SingleTestCaseWriter

class SingleTestCaseWriterWrapper(private val singleTestCaseWriter: SingleTestCaseWriter) {

    fun write(testCaseWithResult: TestCaseWithResult, config: TestElementReaderWriterConfig): ByteArray {
        return ByteArrayOutputStream().use {
            singleTestCaseWriter.write(it, listOf(testCaseWithResult), config)
            it.toByteArray()
        }
    }
}
