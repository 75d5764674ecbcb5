/*
 * Reads a test case package from a stream by handing a fresh TestCasePackageReadingHandler to the
 * reader, then returns the result that handler collected.
 */
package io.oblevik.studio.adapter.core.test

import io.oblevik.core.mp.test.packaging.reader.BatchTesterReader
import java.io.InputStream

class BatchTesterReaderWrapper(private val batchTesterReader: BatchTesterReader) {

    fun readTestCasePackage(input: InputStream, profileCode: String?): TestCasePackageReadingHandler.Result{
        val handler = TestCasePackageReadingHandler()
        batchTesterReader.read(input, handler, profileCode)
        return handler.getResult()
    }
}
