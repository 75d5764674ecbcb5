/*
 * Integration test of the work-session and administration ports against the full Spring
 * application. A test first signs a user in by putting an authentication token into
 * SecurityContextHolder. It then saves functions through FunctionManagerWrapper, which puts them
 * into that user's open work session. Finally it publishes, rejects, verifies, trims or locks that
 * session through the ports and checks the results through GetWorkSession, the element queries and
 * the perspective view. The signed-in user is state shared between the helpers and the ports:
 * sign-in must come before change() and sessionId(), and the context is cleared after every test.
 * Names carry a per-instance random tag so that sessions, functions and regions of different tests
 * do not meet in the shared data.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.service.region.RegionService
import io.oblevik.core.mp.service.worksession.WorkSessionService
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksEvent
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksPort
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksEvent
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksPort
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockEvent
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockPort
import io.oblevik.studio.app.exception.ElementNotInOpenSessionStudioException
import io.oblevik.studio.app.exception.WorkSessionEditDisabledStudioException
import io.oblevik.studio.app.exception.WorkSessionConcurrentPublishStudioException
import io.oblevik.studio.app.exception.WorkSessionConcurrentSnapshotImportStudioException
import io.oblevik.studio.app.exception.WorkSessionElementBaseChangedStudioException
import io.oblevik.studio.app.exception.WorkSessionInvalidStatusStudioException
import io.oblevik.studio.app.exception.WorkSessionLockedException
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.*
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.worksession.StudioFunction
import io.oblevik.studio.domain.worksession.WorkSessionOwner
import io.oblevik.studio.domain.worksession.vo.WorkSessionId
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.data.domain.Pageable
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockEvent as AdminReleaseEvent
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockPort as AdminReleasePort

@SpringBootTest(classes = [StudioApplication::class])
class WorkSessionAdaptersTest {

    @Autowired lateinit var active: GetActiveWorkSessionPort
    @Autowired lateinit var getSession: GetWorkSessionPort
    @Autowired lateinit var getSessions: GetWorkSessionsPort
    @Autowired lateinit var owner: GetWorkSessionOwnerPort
    @Autowired lateinit var elements: GetWorkSessionElementsPort
    @Autowired lateinit var count: GetWorkSessionElementsCountPort
    @Autowired lateinit var profiles: GetProfilesOfWorkSessionElementsPort
    @Autowired lateinit var openContaining: GetOpenWorkSessionsContainingElementPort
    @Autowired lateinit var removeElement: RemoveElementFromWorkSessionPort
    @Autowired lateinit var removeElements: RemoveElementsFromWorkSessionPort
    @Autowired lateinit var verify: VerifyWorkSessionCohesionPort
    @Autowired lateinit var publish: PublishWorkSessionPort
    @Autowired lateinit var reject: RejectWorkSessionPort
    @Autowired lateinit var releaseLock: ReleaseWorkSessionLockPort
    @Autowired lateinit var adminReleaseLock: AdminReleasePort
    @Autowired lateinit var locks: GetWorkSessionLocksPort
    @Autowired lateinit var importLocks: GetSnapshotImportLocksPort
    @Autowired lateinit var releaseImportLock: ReleaseImportSnapshotLockPort
    @Autowired lateinit var functions: FunctionManagerWrapper
    @Autowired lateinit var perspective: PerspectiveProviderWrapper
    @Autowired lateinit var importLockWrapper: ImportSnapshotLockServiceWrapper
    @Autowired lateinit var engineSessions: WorkSessionService
    @Autowired lateinit var regions: RegionService

    /**
     * A new tag for each test instance, for example "3f2a9c1e", which gives functions like
     * "fa3f2a9c1e" and users like "author-3f2a9c1e".
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /**
     * The security context is held per thread, so clearing it stops the next test from running as
     * the last user signed in here.
     */
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * Sets an authenticated token with no credentials and no authorities for name-tag. It returns
     * that full name, which the ports report as the owner or creator.
     */
    private fun signIn(name: String): String = "$name-$tag".also {
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken(it, null, emptyList())
    }

    /** Saves a function through the engine wrapper (a `@SessionBinder` call): it lands in the user's work session. */
    private fun change(code: String, body: String = "return 1", profile: String = "P1", version: RegionVersionDto? = null) =
        functions.createOrUpdateFunction(FunctionDto().apply { name = code; type = "groovy"; impl.body = body; regionVersion = version }, profile)

    /**
     * Requires an open session for the signed-in user; without one, the !! throws a
     * NullPointerException.
     */
    private fun sessionId() = active.handle()!!.header.id

    /**
     * Lists every element of the session on one unpaged page. The default filters apply no
     * restriction.
     */
    private fun elementsOf(id: Int, filters: GetWorkSessionElementsEvent.Filters = GetWorkSessionElementsEvent.Filters()) =
        elements.handle(GetWorkSessionElementsEvent(WorkSessionId(id), filters, Pageable.unpaged()))

    @Test
    fun `a change made under SessionBinder shows in the active session, its elements, owner, profiles and listing`() {
        val user = signIn("author")
        // A user with no saved changes has no active session; the first change() opens one.
        assertNull(active.handle())
        change("fa$tag")
        change("fb$tag", profile = "P2")

        val session = active.handle()!!
        assertEquals(Status.OPEN, session.status)
        assertEquals(user, session.createdByName)
        // Two functions in two profiles still make one session with two elements, and both
        // profiles are listed further down.
        assertEquals(2L, session.elementsCount)
        val id = session.header.id
        assertEquals(session, getSession.handle(GetWorkSessionEvent(WorkSessionId(id))))
        assertEquals(user, owner.handle(GetWorkSessionOwnerEvent(WorkSessionId(id))))
        assertEquals(2L, count.handle(GetWorkSessionElementsCountEvent(id)).elementCount)
        assertEquals(setOf("P1", "P2"), profiles.handle(GetProfilesOfWorkSessionElementsEvent(WorkSessionId(id))).profiles)

        val all = elementsOf(id)
        assertEquals(2L, all.totalElementsCount)
        // The test expects elements in creation order, so "fa" comes first, with operation CREATE
        // because the function is new.
        val first = all.data.first() as StudioFunction
        assertEquals("fa$tag", first.name)
        assertEquals(Operation.CREATE, first.operation)
        // The name filter is given "FB" in upper case and still matches "fb" + tag, so matching
        // ignores case. The type filter FLOW returns nothing.
        assertEquals(listOf("fb$tag"), elementsOf(id, GetWorkSessionElementsEvent.Filters(ElementType.FUNCTION, "FB$tag")).data.map { it.name })
        assertEquals(0L, elementsOf(id, GetWorkSessionElementsEvent.Filters(ElementType.FLOW)).totalElementsCount)

        assertEquals(
            listOf(WorkSessionOwner(user, id)),
            openContaining.handle(GetOpenWorkSessionsContainingElementEvent("fa$tag", ElementType.FUNCTION, null))
        )
        val listed = getSessions.handle(GetWorkSessionsEvent(GetWorkSessionsEvent.Filters(userName = user, status = Status.OPEN), Pageable.unpaged()))
        assertEquals(listOf(id), listed.data.map { it.header.id })

        // Every lookup by an unknown id, here -7, fails with WorkSessionNotFoundException instead
        // of returning null.
        assertThrows<WorkSessionNotFoundException> { getSession.handle(GetWorkSessionEvent(WorkSessionId(-7))) }
        assertThrows<WorkSessionNotFoundException> { owner.handle(GetWorkSessionOwnerEvent(WorkSessionId(-7))) }
        assertThrows<WorkSessionNotFoundException> { elementsOf(-7) }
    }

    @Test
    fun `a publish makes the change the head version and closes the session`() {
        val code = "fp$tag"
        signIn("publisher")
        change(code, "return 42")
        val id = sessionId()
        val elementId = elementsOf(id).data.single().elementId

        signIn("reader")
        // Before publishing, another user reading profile P1 does not see the function at all.
        assertNull(perspective.getFunction(code, "P1"))

        signIn("publisher")
        publish.handle(PublishWorkSessionEvent(id, "done"))
        assertNull(active.handle())
        val closed = getSession.handle(GetWorkSessionEvent(WorkSessionId(id)))
        assertEquals(Status.PUBLISHED, closed.status)
        assertEquals("done", closed.header.description)
        assertTrue(openContaining.handle(GetOpenWorkSessionsContainingElementEvent(code, ElementType.FUNCTION, null)).isEmpty())

        signIn("reader")
        // After publishing, the head version of the function carries the same id as the element of
        // the work session.
        assertEquals(elementId, perspective.getFunction(code, "P1")!!.id)
        // A session that is already PUBLISHED cannot be published a second time.
        assertThrows<WorkSessionInvalidStatusStudioException> { publish.handle(PublishWorkSessionEvent(id, "again")) }
    }

    @Test
    fun `a reject drops the change, and a closed session's elements cannot be removed`() {
        val code = "fr$tag"
        signIn("rejecter")
        change(code)
        val id = sessionId()
        val element = elementsOf(id).data.single()

        reject.handle(RejectWorkSessionEvent(id, "not wanted"))
        assertEquals(Status.REJECTED, getSession.handle(GetWorkSessionEvent(WorkSessionId(id))).status)
        assertNull(perspective.getFunction(code, "P1"))
        assertNull(active.handle())
        // After a reject, the session's elements are no longer in an open session, so removing one
        // is refused.
        assertThrows<ElementNotInOpenSessionStudioException> {
            removeElement.handle(RemoveElementFromWorkSessionEvent(id, element.workSessionElementId, "P1"))
        }
        assertThrows<WorkSessionNotFoundException> { removeElements.handle(RemoveElementsFromWorkSessionEvent(-9, listOf(1L), "P1")) }
    }

    @Test
    fun `removing elements drops just those changes from the open session`() {
        signIn("remover")
        listOf("x1", "x2", "x3").forEach { change("$it$tag") }
        val id = sessionId()
        // Destructuring assumes exactly the three changes, listed in the order they were made.
        val (one, two, three) = elementsOf(id).data

        removeElement.handle(RemoveElementFromWorkSessionEvent(id, one.workSessionElementId, "P1"))
        assertEquals(listOf(two.name, three.name), elementsOf(id).data.map { it.name })
        // Removing the element also drops the change, so the function is not visible even to the
        // user who made it.
        assertNull(perspective.getFunction(one.name, "P1"))

        // The bulk port takes Long ids, while single removal takes the element id as it is.
        removeElements.handle(RemoveElementsFromWorkSessionEvent(id, listOf(two.workSessionElementId.toLong()), "P1"))
        assertEquals(listOf(three.name), elementsOf(id).data.map { it.name })
    }

    @Test
    fun `cohesion verification finds elements changed in the head since, and publishing then refuses`() {
        val code = "fc$tag"
        signIn("first")
        change(code, "return 1")
        val first = sessionId()
        // A session whose base has not moved reports no changed elements.
        assertEquals(emptyList<Any>(), verify.handle(VerifyWorkSessionCohesionEvent(first)).changedElements)

        val other = signIn("second")
        change(code, "return 2")
        // A second user changes the same function and publishes it, which moves the head past the
        // base of the first user's session.
        publish.handle(PublishWorkSessionEvent(sessionId(), null))

        signIn("first")
        val status = verify.handle(VerifyWorkSessionCohesionEvent(first))
        // The head change is reported with its code and the user who published it, and is listed
        // as possible to rebase.
        assertEquals(listOf(code to other), status.changedElements.map { it.code to it.modifiedBy })
        assertEquals(ElementType.FUNCTION, status.changedElements.single().type)
        assertEquals(listOf(code), status.possibleToRebaseElements.map { it.code })
        assertTrue(status.impossibleToRebaseElements.isEmpty())
        // Publishing over a changed base is refused and leaves the session OPEN.
        assertThrows<WorkSessionElementBaseChangedStudioException> { publish.handle(PublishWorkSessionEvent(first, null)) }
        assertEquals(Status.OPEN, getSession.handle(GetWorkSessionEvent(WorkSessionId(first))).status)
        assertThrows<WorkSessionNotFoundException> { verify.handle(VerifyWorkSessionCohesionEvent(-3)) }
    }

    @Test
    fun `a session that changed a region version whose edition is disabled is neither verified nor published`() {
        signIn("frozen")
        regions.save(RegionDto(code = "r$tag", profileCode = "P1"))
        val region = regions.getByCode("r$tag", "P1")!!
        // A region version marked isEditionDisable, which the saved function then points to.
        val frozen = regions.addVersion(RegionVersionDto(number = "9", regionId = region.id, isEditionDisable = true))
        change("fv$tag", version = frozen)
        val id = sessionId()

        val refused = assertThrows<WorkSessionEditDisabledStudioException> { verify.handle(VerifyWorkSessionCohesionEvent(id)) }
        // Disabled versions are reported as region code, slash, version number, for example
        // "r3f2a9c1e/9".
        assertEquals(listOf("r$tag/9"), refused.editionDisabled)
        assertThrows<WorkSessionEditDisabledStudioException> { publish.handle(PublishWorkSessionEvent(id, null)) }
        assertEquals(Status.OPEN, getSession.handle(GetWorkSessionEvent(WorkSessionId(id))).status)
    }

    @Test
    fun `a held work session lock is listed, blocks publishing and is released by the administration`() {
        signIn("locked")
        change("fl$tag")
        val id = sessionId()
        engineSessions.lock(id) // left by a publish that did not end

        val held = locks.handle(GetWorkSessionLocksEvent()).single { it.workSessionId == id }
        // The test expects a lock taken in this application to carry the server id "local".
        assertEquals("local", held.serverId)
        // The owner's publish fails with WorkSessionLockedException, while another user, admin,
        // gets WorkSessionConcurrentPublishStudioException for the same lock.
        assertThrows<WorkSessionLockedException> { publish.handle(PublishWorkSessionEvent(id, null)) }
        signIn("admin")
        assertThrows<WorkSessionConcurrentPublishStudioException> { publish.handle(PublishWorkSessionEvent(id, null)) }

        // Once the administration port releases the lock, it drops from the list and the owner can
        // publish.
        adminReleaseLock.handle(AdminReleaseEvent(id))
        assertTrue(locks.handle(GetWorkSessionLocksEvent()).none { it.workSessionId == id })
        signIn("locked")
        publish.handle(PublishWorkSessionEvent(id, null))
        assertEquals(Status.PUBLISHED, getSession.handle(GetWorkSessionEvent(WorkSessionId(id))).status)
    }

    @Test
    fun `the work session's own lock release frees the session`() {
        signIn("held")
        change("fh$tag")
        val id = sessionId()
        engineSessions.lock(id)
        // The session's own release port removes the lock in the same way as the administration
        // release.
        releaseLock.handle(ReleaseWorkSessionLockEvent(id))
        assertTrue(locks.handle(GetWorkSessionLocksEvent()).none { it.workSessionId == id })
    }

    @Test
    fun `a held import snapshot lock is listed, blocks the owner's session and is released`() {
        val user = signIn("importer")
        change("fi$tag")
        val id = sessionId()
        val element = elementsOf(id).data.single()
        // The lock is taken in the importer's name with the snapshot file name as its description,
        // which the lock listing then shows.
        importLockWrapper.acquire("snapshot-$tag.zip", user)

        val held = importLocks.handle(GetSnapshotImportLocksEvent()).single { it.username == user }
        assertEquals("snapshot-$tag.zip", held.description)
        // While the user's import lock is held, publish, reject and element removal on that user's
        // session all fail with the same exception.
        assertThrows<WorkSessionConcurrentSnapshotImportStudioException> { publish.handle(PublishWorkSessionEvent(id, null)) }
        assertThrows<WorkSessionConcurrentSnapshotImportStudioException> { reject.handle(RejectWorkSessionEvent(id, null)) }
        assertThrows<WorkSessionConcurrentSnapshotImportStudioException> {
            removeElement.handle(RemoveElementFromWorkSessionEvent(id, element.workSessionElementId, "P1"))
        }

        releaseImportLock.handle(ReleaseImportSnapshotLockEvent(user))
        assertTrue(importLocks.handle(GetSnapshotImportLocksEvent()).none { it.username == user })
        // After the import lock is released, the same reject goes through.
        reject.handle(RejectWorkSessionEvent(id, null))
        assertEquals(Status.REJECTED, getSession.handle(GetWorkSessionEvent(WorkSessionId(id))).status)
    }
}
