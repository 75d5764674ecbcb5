/*
 * Integration tests that run the region ports against the full application context and check their
 * results through the read ports. Each test runs as a signed-in user, in its own profile, on a
 * region that was created just before the test began. The helpers wrap the event constructors, so
 * each test reads as a sequence of port calls followed by assertions on what `get` or `list`
 * returns. Versions are always cloned from version "1", and timeline entries are added in the
 * test's profile.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.decisiontables.DecisionTableAliasRegionVersionChangeNotAllowedException
import io.oblevik.studio.adapter.region.exception.*
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.region.out.port.*
import io.oblevik.studio.app.userversion.out.port.*
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.region.*
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

/**
 * The tests boot the whole application and do not delete what they create. Tests stay apart only
 * because each one uses fresh codes.
 */
@SpringBootTest(classes = [StudioApplication::class])
class RegionAdaptersTest {

    @Autowired lateinit var create: CreateRegionPort
    @Autowired lateinit var get: GetRegionPort
    @Autowired lateinit var list: GetRegionListPort
    @Autowired lateinit var update: UpdateRegionPort
    @Autowired lateinit var delete: DeleteRegionPort
    @Autowired lateinit var clone: CloneVersionPort
    @Autowired lateinit var updateVersion: UpdateVersionPort
    @Autowired lateinit var deleteVersion: DeleteVersionPort
    @Autowired lateinit var addTimeline: AddTimelinePort
    @Autowired lateinit var deleteTimeline: DeleteTimelinePort
    @Autowired lateinit var attach: AttachToRegionPort
    @Autowired lateinit var detach: DetachFromRegionPort
    @Autowired lateinit var export: ExportRegionPort
    @Autowired lateinit var import: ImportRegionPort
    @Autowired lateinit var userVersions: GetUserVersionsPort
    @Autowired lateinit var changeView: ChangeUserVersionViewPort
    @Autowired lateinit var restore: RestoreSystemVersionPort
    @Autowired lateinit var tables: ParameterManager
    @Autowired lateinit var functions: FunctionManager
    @Autowired lateinit var flows: FlowManager

    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own id.
     * For example, "3f9a1c2e" gives profile "P3f9a1c2e" and region "R3f9a1c2e".
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val profile = "P$id"
    private val region = "R$id"

    @BeforeEach
    fun signIn() {
        // The authentication is set before the create call, so that call and every port call in
        // the test run as "regions-<id>".
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken("regions-$id", null, emptyList())
        // Every test therefore starts with this region, which holds the single system-active
        // version "1" (the first test checks this).
        create.handle(CreateRegionEvent(region, "about $region", profile))
    }

    /**
     * Clearing the context stops the next test from inheriting this user.
     */
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * This reads the test's region in any profile. The import test passes "Q<id>" to read the
     * imported copy. When the region is absent, it throws RegionNotFoundException, as the first
     * test shows.
     */
    private fun region(profileCode: String = profile) = get.handle(GetRegionEvent(region, profileCode))

    /**
     * `single` throws unless exactly one version has this number, so each lookup also checks that
     * the number is unique.
     */
    private fun version(number: String) = region().versions.single { it.number == number }

    /**
     * The new version is always copied from version "1". The description defaults to "v<number>",
     * so cloneOne("2") creates version "2" described as "v2".
     */
    private fun cloneOne(number: String, description: String? = "v$number") =
        clone.handle(CloneVersionEvent(region, "1", profile, CloneVersionEvent.CloneVersion(number, description)))

    /**
     * This adds a timeline entry that makes the version valid from `from` onward.
     */
    private fun schedule(number: String, from: LocalDateTime) =
        addTimeline.handle(AddTimelineEvent(region, profile, AddTimelineEvent.AddTimeline(number, from)))

    @Test
    fun `a region created in a profile is listed, described anew and deleted`() {
        // The fresh profile holds only this region, with the description given at creation.
        assertEquals(listOf(region to "about $region"), list.handle(GetRegionListEvent(profile)).map { it.code to it.description })
        assertEquals(listOf("1" to true), region().versions.map { it.number to it.systemActive })
        update.handle(UpdateRegionEvent(region, profile, UpdateRegionEvent.UpdateRegion("new")))
        assertEquals("new", region().description)
        delete.handle(DeleteRegionEvent(region, profile))
        // After the delete, the profile lists no regions at all.
        assertEquals(emptyList<Region>(), list.handle(GetRegionListEvent(profile)))
        assertThrows<RegionNotFoundException> { region() }
    }

    @Test
    fun `versions are cloned with what is attached, described and deleted unless active`() {
        // The table is attached to version "1" before the clone, so the statistic of version "2"
        // can show whether attachments are copied.
        tables.createParameter(ParameterDto().also { it.code = "t$id" }, profile)
        attach.handle(AttachToRegionEvent(ElementType.DECISION_TABLE, setOf("t$id"), region, setOf("1"), profile))
        region() // reading opens no work session, which would refuse the clone
        cloneOne("2")
        // A number that is already taken is refused, even when the description differs.
        assertThrows<VersionNumberAlreadyExistsException> { cloneOne("2", "again") }
        // The 1 in the second slot is the table that was attached to version "1", now carried into
        // the clone.
        assertEquals(Statistic(0, 1, 0, 0), version("2").statistic)
        updateVersion.handle(UpdateVersionEvent(region, "2", profile, UpdateVersionEvent.UpdateVersion("second")))
        assertEquals("second", version("2").description)
        deleteVersion.handle(DeleteVersionEvent(region, "2", profile))
        assertEquals(listOf("1"), region().versions.map { it.number })
        // Version "1" is the system-active one, and deleting it is refused.
        assertThrows<CannotDeleteVersionException> { deleteVersion.handle(DeleteVersionEvent(region, "1", profile)) }
    }

    @Test
    fun `versions are scheduled on the timeline one after another`() {
        cloneOne("2")
        // Yesterday's date makes the entry take effect at once. Truncating to whole seconds lets
        // the validFrom values read back be compared with equals.
        val from = LocalDateTime.now().minusDays(1).truncatedTo(ChronoUnit.SECONDS)
        schedule("2", from)
        // Because its start lies in the past, version "2" becomes system-active as soon as it is
        // scheduled.
        assertTrue(version("2").systemActive)
        // A version that already has an entry cannot be scheduled a second time.
        assertThrows<ScheduledVersionCannotBeAddedException> { schedule("2", from.plusDays(3)) }
        // A new entry must start after the latest one, so a start equal to the existing entry's
        // start is refused.
        assertThrows<ScheduledVersionIncorrectDateException> { schedule("1", from) }
        schedule("1", from.plusDays(3))
        // Version "2", whose entry has started, is not editable. Version "1", whose entry starts
        // two days from now, still is. Get and list must agree on this.
        val editable = listOf("1" to true, "2" to false)
        assertEquals(editable, region().versions.sortedBy { it.number }.map { it.number to it.editable })
        assertEquals(editable, list.handle(GetRegionListEvent(profile)).single().versions.sortedBy { it.number }.map { it.number to it.editable })
        // The earlier entry is closed where the later one begins: "2" runs from `from` to from+3
        // days, and "1" runs from from+3 days with no end.
        assertEquals(listOf(Triple("1", from.plusDays(3), null), Triple("2", from, from.plusDays(3))),
            region().timelines.sortedByDescending { it.validFrom }.map { Triple(it.versionNumber, it.validFrom, it.validTo) })
        // The delete removes the latest entry, which belongs to "1", and the remaining entry of
        // "2" becomes open-ended again.
        deleteTimeline.handle(DeleteTimelineEvent(region, profile))
        assertEquals(listOf("2" to null), region().timelines.map { it.versionNumber to it.validTo })
        deleteTimeline.handle(DeleteTimelineEvent(region, profile))
        // The second delete emptied the timeline, so a third delete finds nothing to remove.
        assertThrows<ScheduledVersionNotFoundException> { deleteTimeline.handle(DeleteTimelineEvent(region, profile)) }
    }

    @Test
    fun `tables, functions and flows attached show in the statistics and detach again`() {
        tables.createParameter(ParameterDto().also { it.code = "t$id" }, profile)
        // This creates "a<id>" as an alias of table "t<id>".
        tables.createParameter(ParameterDto().also { it.code = "a$id"; it.isSlave = true; it.masterName = "t$id" }, profile)
        functions.createOrUpdate(FunctionDto().also { it.name = "f$id"; it.type = "groovy" }, profile)
        flows.createOrUpdate(FunctionDto().also { it.name = "w$id"; it.type = "flow" }, profile)
        cloneOne("2")
        // An alias cannot be attached directly. It is counted with its master below.
        assertThrows<DecisionTableAliasRegionVersionChangeNotAllowedException> {
            attach.handle(AttachToRegionEvent(ElementType.DECISION_TABLE, setOf("a$id"), region, setOf("1"), profile))
        }
        attach.handle(AttachToRegionEvent(ElementType.DECISION_TABLE, setOf("t$id"), region, setOf("1", "2"), profile))
        attach.handle(AttachToRegionEvent(ElementType.FUNCTION, setOf("f$id"), region, setOf("2"), profile))
        attach.handle(AttachToRegionEvent(ElementType.FLOW, setOf("w$id"), region, setOf("2"), profile))
        // The count of 2 covers the master "t" and its alias "a", even though only "t" was
        // attached.
        assertEquals(Statistic(0, 2, 0, 0), version("1").statistic)
        // Version "2" also counts the function and the flow, in the third and fourth slots.
        assertEquals(Statistic(0, 2, 1, 1), version("2").statistic)
        assertThrows<AlreadyAssignedToRegionException> {
            // A function attached to version "2" of this region cannot also be attached to version
            // "1".
            attach.handle(AttachToRegionEvent(ElementType.FUNCTION, setOf("f$id"), region, setOf("1"), profile))
        }
        // Detach takes no region or version, so it removes the elements from every version.
        // `distinct` then collapses the statistics to a single all-zero entry.
        detach.handle(DetachFromRegionEvent(ElementType.DECISION_TABLE, setOf("t$id"), profile))
        detach.handle(DetachFromRegionEvent(ElementType.FUNCTION, setOf("f$id"), profile))
        detach.handle(DetachFromRegionEvent(ElementType.FLOW, setOf("w$id"), profile))
        assertEquals(listOf(Statistic(0, 0, 0, 0)), region().versions.map { it.statistic }.distinct())
    }

    @Test
    fun `an exported region imports back into another profile`() {
        cloneOne("2")
        // Tomorrow's start means version "2" is scheduled but not yet active when the export is
        // taken.
        val from = LocalDateTime.now().plusDays(1).truncatedTo(ChronoUnit.SECONDS)
        schedule("2", from)
        // The export covers the whole profile. Sheet 0 holds regions, sheet 1 holds versions and
        // sheet 2 holds timeline entries, and each sheet starts with a header row.
        val workbook = XSSFWorkbook(export.handle(ExportRegionEvent(profile)).inputStream())
        fun rows(sheet: Int) = workbook.getSheetAt(sheet).drop(1).map { it }
        // This returns null both for a missing cell and for an empty string.
        fun Row.text(i: Int) = getCell(i)?.stringCellValue?.ifEmpty { null }
        fun Row.date(i: Int) = getCell(i).localDateTimeCellValue
        // Version and timeline rows are linked to their region by the region code in column 0. Ids
        // are passed as 0.
        val imported = rows(0).map { r ->
            val code = r.text(0)!!
            Region(0, code, r.text(1), r.date(3), r.text(2),
                rows(1).filter { it.text(0) == code }.map { RegionVersion(0, it.text(1)!!, it.text(2), it.date(4), it.text(3), it.getCell(5).booleanCellValue, it.getCell(6).booleanCellValue) }.toSet(),
                rows(2).filter { it.text(0) == code }.map { RegionTimeline(0, 0, it.text(1)!!, it.text(2), it.date(3), null, it.date(5)) }.toSet())
        }
        // The map key is the target profile. Importing twice checks that a repeated import adds no
        // second set of versions (see the next lines).
        repeat(2) { import.handle(ImportRegionEvent(mapOf("Q$id" to imported))) }
        // Only codes, descriptions, version numbers and timeline starts are compared. Ids and the
        // other fields are left out.
        fun Region.shape() = Triple(code to description, versions.map { it.number to it.description }.toSet(), timelines.map { it.versionNumber to it.validFrom })
        assertEquals(region().shape(), region("Q$id").shape())
        assertEquals(listOf("1", "2"), region("Q$id").versions.map { it.number }.sorted())
        // Only version "2" has a timeline entry. Version "1" was active without one.
        assertEquals(listOf("2" to from), region("Q$id").timelines.map { it.versionNumber to it.validFrom })
    }

    @Test
    fun `the user views a version of the region of his choice until the system versions are restored or it is deleted`() {
        cloneOne("2")
        // This gives the version this user currently views in the profile's only region.
        fun viewed() = userVersions.handle(GetUserVersionsEvent(profile)).single().userVersions.filter { it.isUserActiveVersion }.map { it.number }
        // With no choice made, the view follows system version "1".
        assertEquals(listOf("1"), viewed())
        changeView.handle(ChangeUserVersionEvent(region, "2", profile))
        assertEquals(listOf("2"), viewed())
        // A version number the region does not have is refused.
        assertThrows<VersionNotFoundException> { changeView.handle(ChangeUserVersionEvent(region, "9", profile)) }
        // The event takes no region or profile, and afterwards the view is back on the system
        // version.
        restore.handle(RestoreSystemVersionEvent())
        assertEquals(listOf("1"), viewed())
        changeView.handle(ChangeUserVersionEvent(region, "2", profile))
        deleteVersion.handle(DeleteVersionEvent(region, "2", profile))
        // Deleting the viewed version sends the view back to version "1".
        assertEquals(listOf("1"), viewed())
    }
}
