/*
 * Reads one test case from a stream through a fresh SingleTestCaseReadingHandler and returns the
 * result object that the reader's callbacks filled in.
 */
package io.oblevik.studio.adapter.core.test

import io.oblevik.core.mp.test.packaging.reader.SingleTestCaseReader
import java.io.InputStream

class SingleTestCaseReaderWrapper(private val singleTestCaseReader: SingleTestCaseReader) {

    fun readSingleTest(input: InputStream, profileCode: String?): SingleTestCaseReadingHandler.Result{
        val handler = SingleTestCaseReadingHandler()
        singleTestCaseReader.read(input, handler, profileCode)
        return handler.result
    }
}
