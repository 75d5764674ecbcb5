// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.test

import io.oblevik.common.utils.LoginHelper
import io.oblevik.core.mp.api.dto.test.TestCasePackageDescriptor
import io.oblevik.core.mp.api.dto.test.TestDescriptor
import io.oblevik.core.mp.test.TestCase
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Service

/**
 * The saved test cases (by name) and test case packages (by id); a package keeps its own copies of its test cases.
 * Each save records who made it and when.
 */
@Service
class TestRepository {

    private class Saved<T>(val value: T, val modifiedBy: String, val modifiedDate: Date)

    private class Package(val id: Int, val name: String, val testCases: List<TestCase>)

    private val testCases = ConcurrentHashMap<String, Saved<TestCase>>()
    private val packages = ConcurrentHashMap<Int, Saved<Package>>()
    private val nextPackageId = AtomicInteger()

    val availableTestCases: List<TestDescriptor>
        get() = testCases.values.sortedBy { it.value.name }.map { TestDescriptor(it.value.name, it.modifiedBy, it.modifiedDate) }

    val availableTestPackages: List<TestCasePackageDescriptor>
        get() = packages.values.sortedBy { it.value.id }.map {
            TestCasePackageDescriptor(it.value.id, it.value.name, it.modifiedBy, it.modifiedDate, it.value.testCases.size.toLong())
        }

    fun existsTestCaseWithName(name: String): Boolean = testCases.containsKey(name)

    /** The test cases of these names; the elements they name are looked up in the profile only when they run. */
    fun getTestCasesByNameIn(names: Set<String>, profileCode: String?): MutableList<TestCase> =
        names.mapNotNull { testCases[it]?.value }.toMutableList()

    /** Creates the test case, or replaces the one of its name. */
    fun saveTestCase(testCase: TestCase) {
        testCases[testCase.name] = saved(testCase)
    }

    fun deleteTestCaseBundlesByNameIn(names: Set<String>) {
        names.forEach { testCases.remove(it) }
    }

    fun existsTestPackageWithName(name: String): Boolean = findPackage(name) != null

    fun getTestPackageById(id: Int, profileCode: String?): List<TestCase> =
        requireNotNull(packages[id]) { "No test case package $id" }.value.testCases.toList()

    /** Creates the package, or gives the one of its name these test cases. */
    @Synchronized
    fun saveTestPackage(name: String, tests: List<TestCase>) {
        val id = findPackage(name)?.id ?: nextPackageId.incrementAndGet()
        packages[id] = saved(Package(id, name, tests.toList()))
    }

    fun removeTestPackage(id: Int) {
        packages.remove(id)
    }

    private fun findPackage(name: String) = packages.values.map { it.value }.firstOrNull { it.name == name }

    private fun <T> saved(value: T) = Saved(value, LoginHelper.currentUserOrSystem(), Date())
}
