/*
 * Builds the Spring beans that implement the test-case outbound ports, each one an adapter wrapped
 * around one of six optional collaborators. The collaborators arrive through the internal
 * constructor, usually assembled with the nested Builder, and any of them may be left null. Each
 * bean method checks only the collaborator its adapter needs. A missing dependency therefore shows
 * up as an IllegalArgumentException only when that bean is created, while beans that do not need
 * it still build. The same repository wrapper instance is shared by seven of the adapters.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.core.context.ContextTypesDefinitionServiceWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.test.SingleTestCaseReaderWrapper
import io.oblevik.studio.adapter.core.test.TestCaseRepositoryWrapper
import io.oblevik.studio.adapter.core.test.TestRunnerWrapper
import io.oblevik.studio.adapter.testpackage.export.TestCasesExcelCreator
import io.oblevik.studio.app.test.out.port.ConvertTestCasePort
import io.oblevik.studio.app.test.out.port.CreateTestCasePort
import io.oblevik.studio.app.test.out.port.DeleteTestCasePort
import io.oblevik.studio.app.test.out.port.DeleteTestCasesPort
import io.oblevik.studio.app.test.out.port.ExportTestCasePort
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionPort
import io.oblevik.studio.app.test.out.port.GetTestCaseListPort
import io.oblevik.studio.app.test.out.port.GetTestCasePort
import io.oblevik.studio.app.test.out.port.GetTestCasesWithoutPackagePort
import io.oblevik.studio.app.test.out.port.LoadTestArgumentsPort
import io.oblevik.studio.app.test.out.port.RunTestCasePort
import io.oblevik.studio.app.test.out.port.UpdateTestCasePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods disabled, bean methods are not intercepted, so calling one directly would
 * build a fresh adapter instead of returning the registered bean. None of the methods here call
 * each other.
 */
@Configuration(proxyBeanMethods = false)
class TestCaseAdapterConfiguration internal constructor(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper?,
    private val singleTestCaseReaderWrapper: SingleTestCaseReaderWrapper?,
    private val testCaseRepositoryWrapper: TestCaseRepositoryWrapper?,
    private val testRunnerWrapper: TestRunnerWrapper?,
    private val contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper?,
    private val testCasesExcelCreator: TestCasesExcelCreator?
) {
    /**
     * requireNotNull throws IllegalArgumentException on null and also smart-casts the private val
     * to non-null, which lets the next line pass it on as a non-null value. The same pattern
     * repeats in every bean method below.
     */
    @Bean
    internal fun convertTestCaseAdapter(): ConvertTestCasePort {
        requireNotNull(singleTestCaseReaderWrapper)
        return ConvertTestCaseAdapter(singleTestCaseReaderWrapper)
    }

    @Bean
    internal fun getTestCasePort(): GetTestCasePort {
        requireNotNull(testCaseRepositoryWrapper)
        return GetTestCaseAdapter(testCaseRepositoryWrapper)
    }

    @Bean
    internal fun getTestCaseContextArgumentDescriptionPort(): GetTestCaseContextArgumentDescriptionPort {
        requireNotNull(contextTypesDefinitionServiceWrapper)
        return GetTestCaseContextArgumentDescriptionAdapter(contextTypesDefinitionServiceWrapper)
    }

    @Bean
    internal fun getTestCaseWithoutPackagePort(): GetTestCasesWithoutPackagePort {
        requireNotNull(testCaseRepositoryWrapper)
        return GetTestCaseWithoutPackageAdapter(testCaseRepositoryWrapper)
    }

    @Bean
    internal fun deleteTestCasesPort(): DeleteTestCasesPort {
        requireNotNull(testCaseRepositoryWrapper)
        return DeleteTestCasesAdapter(testCaseRepositoryWrapper)
    }

    @Bean
    internal fun deleteTestCasePort(): DeleteTestCasePort {
        requireNotNull(testCaseRepositoryWrapper)
        return DeleteTestCaseAdapter(testCaseRepositoryWrapper)
    }

    /**
     * The test runner wrapper is used by this bean alone, so leaving it unset breaks only test
     * execution.
     */
    @Bean
    internal fun runTestCasePort(): RunTestCasePort {
        requireNotNull(testRunnerWrapper)
        return RunTestCaseAdapter(testRunnerWrapper)
    }

    @Bean
    internal fun updateTestCasePort(): UpdateTestCasePort {
        requireNotNull(testCaseRepositoryWrapper)
        return UpdateTestCaseAdapter(testCaseRepositoryWrapper)
    }

    @Bean
    internal fun createTestCasePort(): CreateTestCasePort {
        requireNotNull(testCaseRepositoryWrapper)
        return CreateTestCaseAdapter(testCaseRepositoryWrapper)
    }

    @Bean
    internal fun getTestCaseListPort(): GetTestCaseListPort {
        requireNotNull(testCaseRepositoryWrapper)
        return GetTestCaseListAdapter(testCaseRepositoryWrapper)
    }

    /**
     * This is the only bean backed by the Excel creator rather than a core wrapper. A
     * configuration built without it fails only when this bean is created.
     */
    @Bean
    internal fun exportTestCasePort(): ExportTestCasePort {
        requireNotNull(testCasesExcelCreator)
        return ExportTestCaseAdapter(testCasesExcelCreator)
    }

    /**
     * The perspective provider wrapper is used by no other bean here.
     */
    @Bean
    internal fun loadTestArgumentsPort(): LoadTestArgumentsPort {
        requireNotNull(perspectiveProviderWrapper)
        return LoadTestArgumentsAdapter(perspectiveProviderWrapper)
    }

    /**
     * Collects the optional collaborators for the internal constructor. The fields are private
     * vars, so they change only through the setters below, which mutate this instance and return
     * it for chaining. Being a data class, it also gets equals, hashCode and copy over those
     * fields.
     */
    data class Builder(
        private var perspectiveProviderWrapper: PerspectiveProviderWrapper? = null,
        private var singleTestCaseReaderWrapper: SingleTestCaseReaderWrapper? = null,
        private var testCaseRepositoryWrapper: TestCaseRepositoryWrapper? = null,
        private var testRunnerWrapper: TestRunnerWrapper? = null,
        private var contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper? = null,
        private var testCasesExcelCreator: TestCasesExcelCreator? = null
    ) {
        fun testCaseRepositoryWrapper(testCaseRepositoryWrapper: TestCaseRepositoryWrapper): Builder {
            this.testCaseRepositoryWrapper = testCaseRepositoryWrapper
            return this
        }

        fun singleTestCaseReaderWrapper(singleTestCaseReaderWrapper: SingleTestCaseReaderWrapper): Builder {
            this.singleTestCaseReaderWrapper = singleTestCaseReaderWrapper
            return this
        }

        fun perspectiveProviderWrapper(perspectiveProviderWrapper: PerspectiveProviderWrapper): Builder {
            this.perspectiveProviderWrapper = perspectiveProviderWrapper
            return this
        }

        fun testRunnerWrapper(testRunnerWrapper: TestRunnerWrapper): Builder {
            this.testRunnerWrapper = testRunnerWrapper
            return this
        }

        fun contextTypesDefinitionServiceWrapper(contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper): Builder {
            this.contextTypesDefinitionServiceWrapper = contextTypesDefinitionServiceWrapper
            return this
        }

        fun testCasesExcelCreator(testCasesExcelCreator: TestCasesExcelCreator): Builder {
            this.testCasesExcelCreator = testCasesExcelCreator
            return this
        }

        /**
         * Passes every field as currently set, leaving unset ones null. No validation happens
         * here, so an omitted collaborator is detected only later, by the requireNotNull check in
         * the bean method that needs it. Repeated build calls on one builder share the same
         * collaborator instances.
         */
        fun build() = TestCaseAdapterConfiguration(
            perspectiveProviderWrapper,
            singleTestCaseReaderWrapper,
            testCaseRepositoryWrapper,
            testRunnerWrapper,
            contextTypesDefinitionServiceWrapper,
            testCasesExcelCreator
        )
    }
}
