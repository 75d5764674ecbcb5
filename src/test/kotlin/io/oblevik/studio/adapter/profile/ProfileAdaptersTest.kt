/*
 * Integration tests run the profile ports as a signed-in test user, whom the tests put into the
 * security context before each test and remove after it. Profiles are created, listed, updated and
 * deleted through the ports. Decision tables, functions and flows are created through the core
 * wrappers under a profile, which makes that profile count as used. Moving those elements with
 * changeProfile frees the old profile for deletion. After functions and flows have been moved,
 * though, deleting a profile is refused with the work-session exception.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.CannotDeleteProfileIfWorkSessionIsActiveException
import io.oblevik.studio.app.exception.ProfileAlreadyExistsException
import io.oblevik.studio.app.profile.out.port.*
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.profile.vo.DefaultTag
import io.oblevik.studio.domain.profile.vo.ProfileWithDefaultTag
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.TestingAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class ProfileAdaptersTest {

    @Autowired lateinit var createProfile: CreateProfilePort
    @Autowired lateinit var getProfiles: GetProfilesPort
    @Autowired lateinit var updateProfile: UpdateProfilePort
    @Autowired lateinit var changeProfile: ChangeProfilePort
    @Autowired lateinit var deleteProfile: DeleteProfilePort
    @Autowired lateinit var parameters: ParameterManagerWrapper
    @Autowired lateinit var functions: FunctionManagerWrapper
    @Autowired lateinit var flows: FlowManagerWrapper
    @Autowired lateinit var perspective: PerspectiveProviderWrapper

    /**
     * Upper-cased so that codes built from it match the upper-case form in which profiles are
     * listed.
     */
    private val id = UUID.randomUUID().toString().take(8).uppercase()

    /**
     * A default tag named after this instance; the first test compares it whole against what is
     * listed.
     */
    private val tag = DefaultTag("T-$id", true, false, true, false, true, false)

    /** Each test works as its own user, with no work session until it opens one. */
    @BeforeEach
    fun signIn() {
        SecurityContextHolder.getContext().authentication = TestingAuthenticationToken("profiles-$id", "secret")
    }

    /**
     * Clearing the context keeps this test's principal from reaching other tests on the same
     * thread.
     */
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * Returns null when the code is not listed, and singleOrNull also returns null if it is listed
     * more than once.
     */
    private fun profile(code: String): ProfileWithDefaultTag? = getProfiles.handle().singleOrNull { it.profile.code == code }

    /**
     * A non-null master makes the new table a slave of that master. Every table is created under
     * the given profile.
     */
    private fun table(code: String, profile: String, master: String? = null) = parameters.create(ParameterDto().also {
        it.code = code
        it.isSlave = master != null
        it.masterName = master
    }, Profile(profile))

    /**
     * Functions and flows are both built as FunctionDto, and only the type differs, for example
     * groovy or flow.
     */
    private fun function(code: String, type: String?) = FunctionDto().also { it.name = code; it.type = type }

    @Test
    fun `a created profile is listed upper-cased with its default tag and its code is not taken twice`() {
        // Created in lower case, the profile is then found under its upper-case code.
        createProfile.handle(CreateProfileEvent("new-$id", "new one", tag))

        val created = profile("NEW-$id")!!
        assertEquals("new one", created.profile.description)
        assertFalse(created.profile.isUsed)
        assertEquals(tag, created.defaultTag)
        // Creating the same code again is refused, and the first profile's description is left as
        // it was.
        assertThrows<ProfileAlreadyExistsException> { createProfile.handle(CreateProfileEvent("NEW-$id", null, null)) }
        assertEquals("new one", profile("NEW-$id")!!.profile.description)
    }

    @Test
    fun `an updated profile is listed with its new description and tag`() {
        createProfile.handle(CreateProfileEvent("UPD-$id", "before", tag))
        // A null tag in the update removes the profile's default tag.
        updateProfile.handle(UpdateProfileEvent("UPD-$id", "after", null))

        val updated = profile("UPD-$id")!!
        assertEquals("after", updated.profile.description)
        assertNull(updated.defaultTag)
    }

    @Test
    fun `a deleted profile is gone`() {
        createProfile.handle(CreateProfileEvent("DEL-$id", null, null))
        deleteProfile.handle(DeleteProfileEvent("DEL-$id"))
        assertNull(profile("DEL-$id"))
    }

    @Test
    fun `a profile with decision tables is in use and refused deletion until they move to another profile`() {
        val (old, new) = "OLD-$id" to "NEW-$id"
        listOf(old, new).forEach { createProfile.handle(CreateProfileEvent(it, null, null)) }
        table("DT-$id", old)
        // An alias of DT-$id under the same profile. The move below names only the master, yet the
        // test expects the alias to move with it.
        table("ALIAS-$id", old, master = "DT-$id")
        assertTrue(profile(old)!!.profile.isUsed)

        // Deletion is refused with PROFILE_IN_USE, and the profile code is the only message
        // argument.
        val refused = assertThrows<ProfileInUseException> { deleteProfile.handle(DeleteProfileEvent(old)) }
        assertEquals(MessageCode.PROFILE_IN_USE, refused.messageCode)
        assertArrayEquals(arrayOf<Any>(old), refused.messageArgs)
        assertNotNull(profile(old))

        // After the move, neither table is found under the old profile, both report the new
        // profile's code, and the in-use flag passes from old to new.
        changeProfile.handle(ChangeProfileEvent(ElementType.DECISION_TABLE, listOf("DT-$id"), old, new))
        listOf("DT-$id", "ALIAS-$id").forEach {
            assertNull(parameters.findParameter(it, old))
            assertEquals(new, parameters.findParameter(it, new)!!.profileCode)
        }
        assertFalse(profile(old)!!.profile.isUsed)
        assertTrue(profile(new)!!.profile.isUsed)

        // Now nothing of the old profile is in use, so it is deleted, and the table stays under
        // the new profile.
        deleteProfile.handle(DeleteProfileEvent(old))
        assertNull(profile(old))
        assertNotNull(parameters.findParameter("DT-$id", new))
    }

    @Test
    fun `functions and flows move to another profile in the work session, which then blocks deleting profiles`() {
        val (old, new) = "FOLD-$id" to "FNEW-$id"
        listOf(old, new).forEach { createProfile.handle(CreateProfileEvent(it, null, null)) }
        // Both elements are created under old, so the moves below have something to carry.
        functions.createOrUpdateFunction(function("fun$id", "groovy"), old)
        flows.createOrUpdate(function("flow$id", "flow"), old)

        changeProfile.handle(ChangeProfileEvent(ElementType.FUNCTION, listOf("fun$id"), old, new))
        changeProfile.handle(ChangeProfileEvent(ElementType.FLOW, listOf("flow$id"), old, new))
        assertNull(perspective.getFunction("fun$id", old))
        assertEquals(new, perspective.getFunction("fun$id", new)!!.profileCode)
        assertNull(perspective.getFlow("flow$id", old))
        assertEquals(new, perspective.getFlow("flow$id", new)!!.profileCode)
        // Moving DOMAIN elements is not supported by changeProfile.
        assertThrows<UnsupportedOperationException> {
            changeProfile.handle(ChangeProfileEvent(ElementType.DOMAIN, listOf("any"), old, new))
        }

        // After the function and flow moves, deleting a profile is refused with the work-session
        // exception, and the profile is still listed.
        assertThrows<CannotDeleteProfileIfWorkSessionIsActiveException> { deleteProfile.handle(DeleteProfileEvent(old)) }
        assertNotNull(profile(old))
    }
}
