/*
 * Collects the callbacks a test reader makes while reading one test case into a single Result
 * holding the test case, verification type, tolerance and error message. Callers check hasError
 * after reading, and any field never set by a callback keeps its default.
 */
package io.oblevik.studio.adapter.core.test

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.mp.service.test.TestElementReadingHandler
import io.oblevik.core.mp.service.test.VerificationType
import io.oblevik.core.mp.test.TestCase

class SingleTestCaseReadingHandler: TestElementReadingHandler {

    val result: Result = SingleTestCaseReadingHandler.Result()

    override fun testCaseRead(testCase: TestCase?, indx: Int, totalCount: Int) {
        // A later call replaces an earlier test case, and a null test case throws
        // IllegalArgumentException.
        result.testCase = requireNotNull(testCase)
    }

    override fun readingFailed(e: Throwable?, readCount: Int) {
        logger.warn(e) { "An error occurred while importing the test case" }
        // A null throwable, or one without a message, still yields a non-empty error, so hasError
        // returns true.
        result.error = e?.message ?: "Unknown error"
    }

    override fun readingSucceed(readCount: Int) {
        logger.debug { readCount.toString() + " elements imported" }
    }

    override fun setVerificationType(verificationType: VerificationType?) {
        verificationType?.let { this.result.coreToleranceType = it }
    }

    override fun setTolerance(tolerance: String?) {
        tolerance?.let { this.result.toleranceValue = it }
    }

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    class Result {
        var testCase: TestCase = TestCase()
        var coreToleranceType: VerificationType = VerificationType.NONE
        var toleranceValue: String = ""
        var error: String = ""

        fun hasError(): Boolean{
            return error.isNotEmpty();
        }
    }
}
