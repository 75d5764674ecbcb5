/*
 * Exposes five adapter beans for Spring, each wrapping one of the four core test collaborators
 * passed to the constructor. The same TestRepository backs two of the beans. The collaborators are
 * nullable, and each bean method checks its own one with requireNotNull, so a missing dependency
 * fails only when that bean is created. The constructor is internal, so code in other modules
 * builds an instance through the public Builder instead.
 */
package io.oblevik.studio.adapter.core.test

import io.oblevik.core.mp.service.test.RepeatableTestRunningService
import io.oblevik.core.mp.service.test.TestRepository
import io.oblevik.core.mp.test.packaging.reader.BatchTesterReader
import io.oblevik.core.mp.test.packaging.reader.SingleTestCaseReader
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods disabled, calling one bean method from another would create a fresh
 * wrapper instead of returning the container's instance; none of these methods call each other.
 */
@Configuration(proxyBeanMethods = false)
class TestCaseWrapperConfiguration internal constructor(
    private val testRepository: TestRepository?,
    private val repeatableTestRunningService: RepeatableTestRunningService?,
    private val singleTestCaseReader: SingleTestCaseReader?,
    private val batchTesterReader: BatchTesterReader?
) {

    @Bean
    internal fun singleTestCaseReaderWrapper(): SingleTestCaseReaderWrapper {
        // requireNotNull throws IllegalArgumentException if no reader was supplied, so the error
        // appears as this bean fails to initialise.
        return SingleTestCaseReaderWrapper(requireNotNull(singleTestCaseReader))
    }

    @Bean
    internal fun testRepositoryAdapter(): TestCaseRepositoryWrapper {
        return TestCaseRepositoryWrapper(requireNotNull(testRepository))
    }

    @Bean
    internal fun testRunnerAdapter(): TestRunnerWrapper {
        return TestRunnerWrapper(requireNotNull(repeatableTestRunningService))
    }

    @Bean
    internal fun testCasePackageTestRepositoryCoreWrapper(): TestCasePackageTestRepositoryWrapper {
        // Wraps the same repository instance as testRepositoryAdapter, so both wrappers see the
        // same stored tests.
        return TestCasePackageTestRepositoryWrapper(requireNotNull(testRepository))
    }

    @Bean
    internal fun batchTesterReaderWrapper(): BatchTesterReaderWrapper {
        return BatchTesterReaderWrapper(requireNotNull(batchTesterReader))
    }

    /**
     * Every field starts as null, and any setter can be skipped.
     */
    data class Builder(
        var testRepository: TestRepository? = null,
        var repeatableTestRunningService: RepeatableTestRunningService? = null,
        var singleTestCaseReader: SingleTestCaseReader? = null,
        var batchTesterReader: BatchTesterReader? = null
    ) {
        fun testRepository(testRepository: TestRepository) = apply { this.testRepository = testRepository }

        fun repeatableTestRunningService(repeatableTestRunningService: RepeatableTestRunningService) =
            apply { this.repeatableTestRunningService = repeatableTestRunningService }

        fun singleTestCaseReader(singleTestCaseReader: SingleTestCaseReader) =
            apply { this.singleTestCaseReader = singleTestCaseReader }

        fun batchTesterReader(batchTesterReader: BatchTesterReader) =
            apply { this.batchTesterReader = batchTesterReader }

        /**
         * build() does not validate the fields, so an unset collaborator only fails later, in the
         * matching bean method.
         */
        fun build() = TestCaseWrapperConfiguration(
            testRepository,
            repeatableTestRunningService,
            singleTestCaseReader,
            batchTesterReader
        )
    }
}
