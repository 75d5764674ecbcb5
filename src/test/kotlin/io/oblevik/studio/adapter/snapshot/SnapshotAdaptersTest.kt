/*
 * Integration tests of the snapshot export and import ports, run against the full application
 * context. Each test signs in its own user and creates tables, functions, tags or test cases whose
 * names carry a random id. It exports them to a zip and reads the zip's JSON entries. It then
 * deletes or changes elements and imports the zip back, either directly or through an async job.
 * The checks cover per-type counters, restored content, history records and the per-user import
 * lock.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.core.mp.api.dto.InputLevelDto
import io.oblevik.core.mp.api.dto.OutputLevelDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.GroovyFunctionDto
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.domain.DomainProfileService
import io.oblevik.core.mp.service.tag.TagService
import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.snapshot.dto.ImportStatus
import io.oblevik.studio.app.snapshot.dto.ImportedElementType
import io.oblevik.studio.app.snapshot.dto.NameFilter
import io.oblevik.studio.app.snapshot.dto.NameFilterType
import io.oblevik.studio.app.snapshot.out.port.*
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent.ElementConfiguration
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent.ExportSnapshotConfigEvent
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent.ProfileConfiguration
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent.TestConfiguration
import io.oblevik.studio.app.snapshot.out.port.ImportSnapshotEvent.ConfigOverwrittenEvent
import io.oblevik.studio.app.snapshot.out.port.ImportSnapshotEvent.DecisionTableConfigOverwrittenEvent
import io.oblevik.studio.app.snapshot.out.port.ImportSnapshotEvent.TestConfigOverwrittenEvent
import io.oblevik.studio.app.snapshot.out.port.ImportSnapshotEvent.TestPackageConfigOverwrittenEvent
import io.oblevik.studio.app.test.out.port.*
import io.oblevik.studio.app.testpackage.out.port.*
import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.*
import java.io.ByteArrayInputStream
import java.math.BigDecimal
import java.util.UUID
import java.util.zip.ZipInputStream
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

/**
 * The whole application starts, so every port and manager below is the real bean, injected by
 * type.
 */
@SpringBootTest(classes = [StudioApplication::class])
class SnapshotAdaptersTest {

    @Autowired lateinit var export: ExportSnapshotPort
    @Autowired lateinit var import: ImportSnapshotPort
    @Autowired lateinit var createJob: CreateAsyncSnapshotImportJobPort
    @Autowired lateinit var getJob: GetSnapshotImportJobPort
    @Autowired lateinit var allJobs: GetAllSnapshotImportJobsPort
    @Autowired lateinit var history: GetSnapshotHistoryPort
    @Autowired lateinit var summary: GetSnapshotHistorySummaryPort
    @Autowired lateinit var details: GetSnapshotHistoryDetailsPort
    @Autowired lateinit var release: ReleaseImportSnapshotLockPort
    /**
     * Used directly to take, inspect and list per-user import locks, without going through an
     * import.
     */
    @Autowired lateinit var locks: ImportSnapshotLockServiceWrapper
    @Autowired lateinit var tables: ParameterManager
    @Autowired lateinit var functions: FunctionManager
    @Autowired lateinit var tags: TagService
    @Autowired lateinit var profiles: DomainProfileService
    @Autowired lateinit var createTest: CreateTestCasePort
    @Autowired lateinit var getTest: GetTestCasePort
    @Autowired lateinit var testList: GetTestCaseListPort
    @Autowired lateinit var packageList: GetTestCasePackageListPort
    @Autowired lateinit var deleteTest: DeleteTestCasePort
    @Autowired lateinit var createPackage: CreateTestCasePackagePort
    @Autowired lateinit var getPackage: GetTestCasePackagePort
    @Autowired lateinit var deletePackage: DeleteTestCasePackagePort
    /**
     * Lets a call run inside a bound work session, which gives an element a session-only draft
     * instead of a published one.
     */
    @Autowired lateinit var sessions: WorkSessionBinder

    /**
     * JUnit builds a new instance for each test method by default, so each test gets its own id,
     * profile and login. Element codes start with S<id>, so the name filter in exportOf picks only
     * this test's elements. For example, id "3f9a1c2b" gives profile "SP3f9a1c2b" and login
     * "snap-3f9a1c2b".
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val profile = "SP$id"
    private val login = "snap-$id"

    /**
     * Authenticates as login with no credentials and no authorities. Job owners and history
     * usernames are later compared against this name.
     */
    private fun signIn() {
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken(login, null, emptyList())
    }

    /**
     * Clearing after every test keeps the next test from running as the previous user.
     */
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * Builds a table with one integer input "age" and one number output "rate" at index 1, so each
     * row is two strings: age, then rate. A null tag leaves the categories empty, through
     * listOfNotNull. The created table must not be null (!!), and its id receives the rows in the
     * given order.
     */
    private fun table(code: String, vararg rows: Array<String?>, tag: TagDto? = null) {
        val dto = ParameterDto().also {
            it.code = code
            it.inputLevels = mutableListOf(InputLevelDto().also { l -> l.code = "age"; l.type = "integer" })
            it.outputLevels = mutableListOf(OutputLevelDto().also { l -> l.code = "rate"; l.index = 1; l.type = "number" })
            it.categories = listOfNotNull(tag)
        }
        tables.addRows(tables.createParameter(dto, profile)!!.id, rows.toList())
    }

    /**
     * Creates or updates a groovy function with the given body in this test's profile, and returns
     * whatever the manager returns.
     */
    private fun function(code: String, body: String) = functions.createOrUpdateFunction(FunctionDto().also {
        it.name = code; it.type = "groovy"; it.impl = GroovyFunctionDto().also { i -> i.body = body }
    }, profile)

    /** The profile with its domain, its tables (of [tags] where given) and functions whose codes begin with S<id>, all tags. */
    private fun exportOf(tables: Boolean = true, functions: Boolean = true, tags: Set<String> = emptySet()): ByteArray {
        // Name filter for codes starting with S<id>. The second argument is false here; the
        // session-export test sets it true to take only the open session's elements. The tags
        // restrict which elements pass.
        val elements = ElementConfiguration(NameFilter(NameFilterType.INCLUDE_BEGINS_WITH, listOf("S$id")), false, tags)
        // Functions get the same name filter with the tag set emptied, so an untagged function is
        // still exported. Tables keep the tag filter. Each part becomes null when its flag is
        // false, which leaves that element type out.
        val config = ExportSnapshotConfigEvent(
            ProfileConfiguration(listOf(profile), false), true, elements.copy(filterByTags = emptySet()).takeIf { functions }, null,
            elements.takeIf { tables }, true, null, null
        )
        // The export returns the zip as bytes, in memory.
        return export.handle(ExportSnapshotEvent(config, profile))
    }

    /**
     * Reads entries one after another until nextEntry returns null. readBytes consumes only the
     * current entry. Each entry's text is stored under its name, decoded with the default charset;
     * a repeated name keeps the last one.
     */
    private fun entries(zip: ByteArray) = ZipInputStream(ByteArrayInputStream(zip)).use { z ->
        generateSequence { z.nextEntry }.associate { it.name to String(z.readBytes()) }
    }

    /**
     * Null when the profile has no current table with that code, for example after it was marked
     * for deletion. Otherwise each row is returned as a list of its strings.
     */
    private fun rowsOf(code: String) = tables.getCurrentParameter(code, profile)?.let { p -> tables.rowsOf(p.id).map { it.row.toList() } }

    @Test
    fun `a snapshot of some elements imports them back after deletion through an async job that ends finished and is in the history`() {
        signIn()
        // One tag, applied to the table that should be exported and to the X table, which fails
        // the name filter.
        val tag = tags.add(TagDto(name = "ST$id"))
        table("S${id}rate", arrayOf("18", "1.5"), arrayOf("65", "2.0"), tag = tag)
        // Passes the name filter but has no tag, so the tag filter keeps it out.
        table("S${id}other", arrayOf("1", "1"))
        table("X${id}skipped", arrayOf("1", "1"), tag = tag)
        // Untagged, yet exported, because the function configuration in exportOf carries no tag
        // filter.
        function("S${id}fn", "return 40 + 2")

        val zip = exportOf(tags = setOf("ST$id"))
        val content = entries(zip)
        assertTrue(content.keys.containsAll(listOf("decision-tables.json", "functions.json", "tags.json")))
        // only the tagged tables whose codes begin with S<id>, with their rows; not the untagged one nor the X one
        assertTrue("S${id}rate" in content.getValue("decision-tables.json") && "65" in content.getValue("decision-tables.json"))
        // Each of the two kept-out tables is checked by its code, or its prefix, not appearing in
        // the exported JSON.
        assertTrue("S${id}other" !in content.getValue("decision-tables.json") && "X${id}" !in content.getValue("decision-tables.json"))

        // Marking for deletion removes the current table and function, so the import below has to
        // recreate them.
        tables.markParameterToDelete(tables.getCurrentParameter("S${id}rate", profile)!!.id, profile)
        functions.markFunctionToDelete(functions.current("S${id}fn", profile)!!.id)
        assertNull(rowsOf("S${id}rate"))

        // Starts an import job from the zip stream, with its declared size, under login and this
        // profile.
        val created = createJob.handle(CreateAsyncSnapshotImportJobEvent(login, "s$id.zip", zip.size.toLong(), profile, null, ByteArrayInputStream(zip)))
        assertEquals(login, created.ownerUsername)
        var job = created
        // Polls up to 100 times, 100 ms apart, so about ten seconds in all. Once the job reaches
        // FINISHED or FAILED, the remaining rounds do nothing. The job must exist (!!).
        repeat(100) { if (job.status != AsyncImportStatus.FINISHED && job.status != AsyncImportStatus.FAILED) Thread.sleep(100).also { job = getJob.handle(GetSnapshotImportJobEvent(created.id))!! } }
        // On failure, the job's error message becomes the assertion message.
        assertEquals(AsyncImportStatus.FINISHED, job.status, job.errorMessage)
        assertTrue(allJobs.handle(GetAllSnapshotImportJobsEvent).any { it.id == created.id && it.status == AsyncImportStatus.FINISHED })

        // Rows come back in their original order: age 18 with rate 1.5, then 65 with 2.0.
        assertEquals(listOf(listOf("18", "1.5"), listOf("65", "2.0")), rowsOf("S${id}rate"))
        assertEquals("return 40 + 2", functions.current("S${id}fn", profile)!!.impl.body)
        // The table's tag link is restored along with its rows.
        assertEquals(listOf("ST$id"), tables.getCurrentParameter("S${id}rate", profile)!!.categories.map { it.name })

        // A finished job points to the history record of its import.
        val historyId = job.importHistoryId!!
        val entry = summary.handle(GetSnapshotHistorySummaryEvent).single { it.id == historyId }
        // The history keeps the uploaded file name, the job owner, and the autoCommit and
        // hasDetails flags, both true here.
        assertEquals(listOf("s$id.zip", login, true, true), listOf(entry.fileName, entry.username, entry.autoCommit, entry.hasDetails))
        val shown = details.handle(GetSnapshotHistoryDetailsEvent(historyId)).get()
        val dt = shown.importResults.getValue(ImportedElementType.DECISION_TABLE)
        // Values are in the order imported, skipped, errors, removed. Only the rate table was in
        // the zip, and it had been deleted, so it counts as one import and no skip.
        assertEquals(listOf(1, 0, 0, 0), listOf(dt.importCounter, dt.skippedCounter, dt.errorsCounter, dt.removedCounter))
        assertEquals(listOf("S${id}rate"), dt.partElementDetails.map { it.text })
        assertEquals(1, shown.importResults.getValue(ImportedElementType.FUNCTION).importCounter)
        assertEquals(ImportStatus.OK, shown.importResults.getValue(ImportedElementType.TAG).partElementDetails.single { it.text == "ST$id" }.status)
        // The full history list holds an entry with the same file name and the same per-type
        // results as the details view.
        assertTrue(history.handle(GetSnapshotHistoryEvent).any { it.fileName == "s$id.zip" && it.importResults == shown.importResults })
    }

    @Test
    fun `an export of only the active session's elements holds what the user's open session changed`() {
        signIn()
        // Created outside any session, so it is published directly.
        function("S${id}published", "return 1")
        // Created inside a bound session, so it exists only as that session's change.
        sessions.computeWithBoundSession(true) { function("S${id}draft", "return 2") }
        // The second argument, true, limits the export to elements changed in the user's open
        // session.
        val fromSession = ElementConfiguration(NameFilter(NameFilterType.INCLUDE_BEGINS_WITH, listOf("S$id")), true, emptySet())
        // Only the function configuration is set. The profile's domain flag is false, and tables
        // and tests are left out.
        val config = ExportSnapshotConfigEvent(ProfileConfiguration(listOf(profile), false), false, fromSession, null, null, false, null, null)
        val functions = entries(export.handle(ExportSnapshotEvent(config, profile))).getValue("functions.json")
        assertTrue("S${id}draft" in functions && "S${id}published" !in functions, functions)
    }

    @Test
    fun `an import skips unchanged tables and functions and removes the tables the snapshot lacks where asked`() {
        signIn()
        // Saving the profile makes the export also write profiles.json and the profile's domain
        // XML.
        profiles.save(DomainProfileDto(profile, "about $profile", null, false, false, false, false, false, false, false))
        table("S${id}a", arrayOf("1", "1"))
        table("S${id}b", arrayOf("2", "2"))
        function("S${id}f", "return 1")
        val zip = exportOf()
        // Created after the export, so the snapshot lacks this table.
        table("S${id}c", arrayOf("3", "3"))
        assertTrue(entries(zip).keys.containsAll(listOf("profiles.json", "domain/$profile.xml")))

        // No overwrite configuration is given, so tables missing from the snapshot stay in place.
        val keep = import.handle(ImportSnapshotEvent("k$id.zip", ByteArrayInputStream(zip), profile, true, null))
        assertEquals(ImportStatus.OK, keep.status)
        val kept = keep.details.getValue(ImportedElementType.DECISION_TABLE)
        // Order is imported, skipped, deleted. Tables a and b match the snapshot and are skipped;
        // c survives because removal was not asked for.
        assertEquals(listOf(0, 2, 0), listOf(kept.imported, kept.skipped, kept.deleted))
        // The profile and its domain did not change since the export, so each counts one skip.
        assertEquals(listOf(1, 1), listOf(ImportedElementType.PROFILE, ImportedElementType.DOMAIN).map { keep.details.getValue(it).skipped })
        assertEquals(listOf(0, 1), listOf(keep.details.getValue(ImportedElementType.FUNCTION).imported, keep.details.getValue(ImportedElementType.FUNCTION).skipped))

        // The first flag of the table settings asks the import to remove the profile's tables that
        // the snapshot lacks; the other settings are null.
        val removeOthers = ConfigOverwrittenEvent(DecisionTableConfigOverwrittenEvent(true, false, false), null, null, null, null, null)
        val removed = import.handle(ImportSnapshotEvent("r$id.zip", ByteArrayInputStream(zip), profile, true, removeOthers))
        // Only c is missing from the zip, so exactly one table is removed.
        assertEquals(1, removed.details.getValue(ImportedElementType.DECISION_TABLE).deleted)
        assertNull(rowsOf("S${id}c"))
        assertEquals(listOf(listOf("1", "1")), rowsOf("S${id}a"))
        assertTrue(locks.getAll().none { it.username == login }) // each import releases its lock
    }

    @Test
    fun `an import is refused while the user's import lock is held, and goes through once the lock is released`() {
        signIn()
        table("S${id}t", arrayOf("1", "1"))
        val zip = exportOf(functions = false)
        // Takes the user's lock for another file name, as if an import were already running.
        locks.acquire("running.zip", login)

        // The async job is refused before it starts.
        val refused = assertThrows<StudioException> {
            createJob.handle(CreateAsyncSnapshotImportJobEvent(login, "l$id.zip", zip.size.toLong(), profile, null, ByteArrayInputStream(zip)))
        }
        assertEquals(MessageCode.IMPORT_SNAPSHOT_LOCKED, refused.messageCode)
        // The direct import is refused with the same code.
        assertEquals(MessageCode.IMPORT_SNAPSHOT_LOCKED, assertThrows<StudioException> {
            import.handle(ImportSnapshotEvent("l$id.zip", ByteArrayInputStream(zip), profile, false, null))
        }.messageCode)
        assertTrue(locks.isLocked(login)) // the refused import left the running one's lock alone

        // Releasing through the port frees the user's lock, so the same zip is then imported.
        release.handle(ReleaseImportSnapshotLockEvent(login))
        assertEquals(ImportStatus.OK, import.handle(ImportSnapshotEvent("l$id.zip", ByteArrayInputStream(zip), profile, false, null)).status)
    }

    @Test
    fun `a snapshot carries the test cases and packages its name filter accepts, and an import brings deleted ones back`() {
        signIn()
        // Builds a test case with an absolute tolerance of 0.50, one expected result on S<id>fn,
        // two arguments and a vertical bar delimiter. Only the name and the expected value differ
        // between the two cases.
        fun testCase(name: String, expected: String) = NamedTestCase(name, TestCase(Tolerance(ToleranceType.ABSOLUTE, BigDecimal("0.50")),
            listOf(Element("S${id}fn", ElementType.FUNCTION, ExpectedResult(expected))),
            listOf(Argument("S${id}fn#a", Type("BigDecimal"), "10"), Argument("policy.age", Type("Integer"), "30")), ColumnDelimiter.VERTICAL_BAR))
        val young = testCase("young-car-driver-$id", "21")
        val senior = testCase("senior-van-driver-$id", "25")
        val regression = "motor-regression-$id"
        listOf(young, senior).forEach { createTest.handle(CreateTestCaseEvent(it)) }
        // The package holds both test cases, and its name starts with "motor".
        createPackage.handle(CreateTestCasePackageEvent(regression, listOf(young, senior)))
        // Exports only tests and packages, with one name filter applied to both; profile elements,
        // functions and tables are left out.
        fun exportTests(filter: NameFilter) = export.handle(ExportSnapshotEvent(ExportSnapshotConfigEvent(
            ProfileConfiguration(listOf(profile), null), false, null, null, null, false, TestConfiguration(filter), TestConfiguration(filter)), profile))

        // "young" keeps the young case and drops the senior case and the "motor" package.
        val youngOnly = entries(exportTests(NameFilter(NameFilterType.INCLUDE_BEGINS_WITH, listOf("young"))))
        assertTrue(young.name in youngOnly.getValue("tests.json") && senior.name !in youngOnly.getValue("tests.json"))
        assertTrue(regression !in youngOnly.getValue("test-packages.json"))

        // NONE with an empty list lets every test case and package through.
        val zip = exportTests(NameFilter(NameFilterType.NONE, emptyList()))
        deleteTest.handle(DeleteTestCaseEvent(senior.name))
        deletePackage.handle(DeleteTestCasePackageEvent(regression))
        val imported = import.handle(ImportSnapshotEvent("t$id.zip", ByteArrayInputStream(zip), profile, true, null))
        // Deleted cases come back equal to the originals, and so does the package's list of cases.
        assertEquals(listOf(young, senior), listOf(young.name, senior.name).map { getTest.handle(GetTestCaseEvent(it, profile)) })
        assertEquals(listOf(young, senior), getPackage.handle(GetTestCasePackageEvent(regression, profile)).testCases)
        val tests = imported.details.getValue(ImportedElementType.TEST)
        assertEquals(1, tests.imported) // the other test cases of the zip are unchanged
        // The young case was never deleted, so it is skipped; the senior case is imported again.
        assertEquals(listOf(ImportStatus.SKIPPED, ImportStatus.OK), listOf(young.name, senior.name).map { n -> tests.details.single { it.path == n }.status })
        val packages = imported.details.getValue(ImportedElementType.TEST_PACKAGE)
        assertEquals(1 to ImportStatus.OK, packages.imported to packages.details.single { it.path == regression }.status)

        // The test and package settings each ask the import to remove what the snapshot lacks;
        // table, function and other settings are null.
        val removeOthers = ConfigOverwrittenEvent(null, null, null, null, TestConfigOverwrittenEvent(true), TestPackageConfigOverwrittenEvent(true))
        // This zip holds only the young case and no package, so the senior case and the package
        // are removed.
        val youngZip = exportTests(NameFilter(NameFilterType.INCLUDE_BEGINS_WITH, listOf("young")))
        val pruned = import.handle(ImportSnapshotEvent("y$id.zip", ByteArrayInputStream(youngZip), profile, true, removeOthers)).details
        // Only a lower bound is checked, and the list below is filtered by the id suffix. This
        // way, tests and packages from other runs in the same profile do not change the outcome.
        assertTrue(listOf(ImportedElementType.TEST, ImportedElementType.TEST_PACKAGE).all { pruned.getValue(it).deleted >= 1 })
        assertEquals(listOf(young.name), testList.handle(GetTestCaseListEvent()).map { it.name }.filter { it.endsWith(id) })
        assertTrue(packageList.handle(GetTestCasePackageListEvent()).none { it.name == regression })
    }
}
