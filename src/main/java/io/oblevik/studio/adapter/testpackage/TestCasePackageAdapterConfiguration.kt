/*
 * Spring configuration that builds the test case package port adapters from four injected
 * dependencies. Every dependency is nullable in the constructor. Each bean method calls
 * requireNotNull only on what its own adapter uses, so a missing dependency fails with
 * IllegalArgumentException when that bean is created, not when the configuration is built. Builder
 * lets code assemble the configuration outside Spring, and any dependency it never sets stays
 * null.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.studio.adapter.core.test.BatchTesterReaderWrapper
import io.oblevik.studio.adapter.core.test.TestCasePackageTestRepositoryWrapper
import io.oblevik.studio.adapter.core.test.TestRunnerWrapper
import io.oblevik.studio.adapter.test.ConvertTestCasePackageAdapter
import io.oblevik.studio.adapter.testpackage.export.ExportTestCasePackageAdapter
import io.oblevik.studio.adapter.testpackage.export.TestCasesExcelCreator
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.testpackage.out.port.CreateTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.DeleteTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageListPort
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.RunTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.UpdateTestCasePackagePort

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class TestCasePackageAdapterConfiguration(
    private val testCasePackageTestRepositoryWrapper: TestCasePackageTestRepositoryWrapper?,
    private val batchTesterReaderWrapper: BatchTesterReaderWrapper?,
    private val testRunnerWrapper: TestRunnerWrapper?,
    private val labelMessageFactory: LabelMessageFactory?
) {

    /**
     * No return type is declared, so the bean is exposed as the concrete
     * ConvertTestCasePackageAdapter rather than as a port interface.
     */
    @Bean
    internal fun convertTestCasePackageAdapter() =
        ConvertTestCasePackageAdapter(
            requireNotNull(batchTesterReaderWrapper),
        )

    @Bean
    internal fun getTestCasePackageListPort(): GetTestCasePackageListPort = GetTestCasePackageListAdapter(
        testCasePackageTestRepositoryWrapper = requireNotNull(testCasePackageTestRepositoryWrapper)
    )

    @Bean
    internal fun getTestCasePackagePort(): GetTestCasePackagePort = GetTestCasePackageAdapter(
        testCasePackageTestRepositoryWrapper = requireNotNull(testCasePackageTestRepositoryWrapper)
    )

    @Bean
    internal fun runTestCasePackagePort(): RunTestCasePackagePort = RunTestCasePackageAdapter(
        testRunnerWrapper = requireNotNull(testRunnerWrapper)
    )

    /**
     * The Excel creator comes from calling testCasePackageExcelCreator(), so this bean also needs
     * labelMessageFactory to be present.
     */
    @Bean
    internal fun exportTestCasePackagePort(): ExportTestCasePackagePort = ExportTestCasePackageAdapter(
        testCasesExcelCreator = testCasePackageExcelCreator()
    )

    @Bean
    internal fun testCasePackageExcelCreator() = TestCasesExcelCreator(
        labelMessageFactory = requireNotNull(labelMessageFactory)
    )

    /**
     * The create, update and delete adapters, like both get adapters, all receive the same
     * repository wrapper instance.
     */
    @Bean
    internal fun createTestCasePackagePort(): CreateTestCasePackagePort = CreateTestCasePackageAdapter(
        testCasePackageTestRepositoryWrapper = requireNotNull(testCasePackageTestRepositoryWrapper)
    )

    @Bean
    internal fun updateTestCasePackagePort(): UpdateTestCasePackagePort = UpdateTestCasePackageAdapter(
        testCasePackageTestRepositoryWrapper = requireNotNull(testCasePackageTestRepositoryWrapper)
    )

    @Bean
    internal fun deleteTestCasePackagePort(): DeleteTestCasePackagePort = DeleteTestCasePackageAdapter(
        testCasePackageTestRepositoryWrapper = requireNotNull(testCasePackageTestRepositoryWrapper)
    )

    /**
     * All fields are public vars defaulting to null, so properties can be set either directly or
     * through the chaining setters below.
     */
    data class Builder(
        var testCasePackageTestRepositoryWrapper: TestCasePackageTestRepositoryWrapper? = null,
        var batchTesterReaderWrapper: BatchTesterReaderWrapper? = null,
        var testRunnerWrapper: TestRunnerWrapper? = null,
        var labelMessageFactory: LabelMessageFactory? = null
    ) {
        // Each setter accepts only a non-null value and uses apply to return this Builder, so
        // calls can be chained before build.
        fun testCasePackageTestRepositoryWrapper(testCasePackageTestRepositoryWrapper: TestCasePackageTestRepositoryWrapper) = apply { this.testCasePackageTestRepositoryWrapper = testCasePackageTestRepositoryWrapper }
        fun batchTesterReaderWrapper(batchTesterReaderWrapper: BatchTesterReaderWrapper) = apply { this.batchTesterReaderWrapper = batchTesterReaderWrapper }
        fun testRunnerWrapper(testRunnerWrapper: TestRunnerWrapper) = apply { this.testRunnerWrapper = testRunnerWrapper }
        fun labelMessageFactory(labelMessageFactory: LabelMessageFactory) = apply { this.labelMessageFactory = labelMessageFactory }
        // Nulls are passed through unchanged, and no requireNotNull check runs until a bean method
        // is called.
        fun build() = TestCasePackageAdapterConfiguration(
            testCasePackageTestRepositoryWrapper = this.testCasePackageTestRepositoryWrapper,
            batchTesterReaderWrapper = this.batchTesterReaderWrapper,
            testRunnerWrapper = this.testRunnerWrapper,
            labelMessageFactory = this.labelMessageFactory
        )
    }
}
