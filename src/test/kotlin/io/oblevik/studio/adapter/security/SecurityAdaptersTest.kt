/*
 * Tests for the rights checks, which read the authorities placed in the security context by
 * `signIn`, and for the password last-change date port. Tags, tables, functions and domain
 * elements are created first with no user signed in. Then the test signs in with chosen authority
 * strings and asserts which read and write checks pass. Access-tag authorities are built as
 * "PAR_R_CAT_" or "PAR_W_CAT_" followed by the tag name in upper case.
 */
package io.oblevik.studio.adapter.security

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.domain.DomainStore
import io.oblevik.core.mp.service.tag.TagService
import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.core.mp.service.worksession.WorkSessionProvider
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.app.security.WorkSessionRightsTagCheckerPort
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDateEvent
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDatePort
import io.oblevik.studio.app.tag.out.port.CreateTagEvent
import io.oblevik.studio.app.tag.out.port.CreateTagPort
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordEvent
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordPort
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus
import java.time.LocalDateTime
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class SecurityAdaptersTest {

    @Autowired lateinit var checkRight: CheckRightPort
    @Autowired lateinit var workSessionTags: WorkSessionRightsTagCheckerPort
    @Autowired lateinit var lastChange: GetPasswordLastChangeDatePort
    @Autowired lateinit var createUser: CreateUserPort
    @Autowired lateinit var changePassword: ChangeUserPasswordPort
    @Autowired lateinit var createTag: CreateTagPort
    @Autowired lateinit var tags: TagService
    @Autowired lateinit var tables: ParameterManager
    @Autowired lateinit var functions: FunctionManager
    @Autowired lateinit var domainStore: DomainStore
    @Autowired lateinit var binder: WorkSessionBinder
    @Autowired lateinit var sessions: WorkSessionProvider

    private val id = UUID.randomUUID().toString().take(8)

    /**
     * This replaces any earlier authentication, so a second call in the same test drops the first
     * call's authorities.
     */
    private fun signIn(vararg rights: String, user: String = "tester") {
        SecurityContextHolder.getContext().authentication =
            UsernamePasswordAuthenticationToken(user, null, rights.map { SimpleGrantedAuthority(it) })
    }

    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * The tag is created through the port and then read back by name from TagService, which
     * returns the stored tag object.
     */
    private fun tag(name: String, accessControl: Boolean = false) =
        createTag.handle(CreateTagEvent(name, null, accessControl)).let { tags[name].get() }

    /**
     * Each call creates a function named "f<id>" with no profile, tagged with the named tags, and
     * returns its id.
     */
    private fun function(vararg tags: String) =
        functions.createOrUpdate(FunctionDto().also { f -> f.name = "f$id"; f.categories = tags.map { this.tags[it].get() } }, null).id

    @Test
    fun `rights are checked by code, globally and per profile`() {
        // Besides the exact code "R-<id>", these are the global read authority and a write
        // authority for the "motor" profile.
        signIn("R-$id", "PAR_R_ALL", "PRF_W_MOTOR")
        assertTrue(checkRight.hasRight(CheckRightEvent("R-$id")).hasRight)
        assertFalse(checkRight.hasRight(CheckRightEvent("W-$id")).hasRight)
        assertTrue(checkRight.hasGlobalParametrizationReadRight().hasRight)
        assertFalse(checkRight.hasGlobalParametrizationWriteRight().hasRight)
        assertTrue(checkRight.hasAnyRuleElementsReadAccess().hasRight)
        assertFalse(checkRight.hasAnyRuleElementsWriteAccess().hasRight)
        assertTrue(checkRight.hasProfileWriteRight("motor").hasRight)
        assertFalse(checkRight.hasProfileWriteRight("home").hasRight)
        // Read on "home" passes here, even though no authority names that profile.
        assertTrue(checkRight.hasProfileReadRight("home").hasRight)

        // With only "PRF_R_HOME", read is granted for "home" alone.
        signIn("PRF_R_HOME")
        assertTrue(checkRight.hasProfileReadRight("home").hasRight)
        assertFalse(checkRight.hasProfileReadRight("motor").hasRight)
    }

    @Test
    fun `access tags on elements limit who may read and write them`() {
        val secret = tag("Secret$id", accessControl = true)
        val open = tag("Open$id")
        // The table carries both tags, so the access-controlled "Secret" tag governs it.
        val table = tables.createParameter(ParameterDto().also { it.code = "t$id"; it.categories = listOf(secret, open) }, null)!!.id
        val function = function(open.name)
        // The domain element is added straight into the store, tagged only with the secret tag.
        val domainElement = DomainStore.Element(domainStore.newId(), "d$id", null, null, "T", "p$id", null, null)
            .also { it.tags = listOf(secret.name); domainStore.elements += it }.id

        // For example, id "ab12cd34" gives tag "Secretab12cd34" and authority
        // "PAR_R_CAT_SECRETAB12CD34". That authority grants read but not write on elements with
        // the tag.
        signIn("PAR_W", "PAR_R_CAT_SECRET${id.uppercase()}")
        assertTrue(checkRight.hasDecisionTablesAccessTagReadRight(setOf(table)).hasRight)
        assertFalse(checkRight.hasDecisionTablesAccessTagWriteRight(setOf(table)).hasRight)
        // The function carries only the tag without access control, so plain "PAR_W" is enough to
        // write it.
        assertTrue(checkRight.hasFunctionsAccessTagWriteRight(setOf(function)).hasRight)
        assertTrue(checkRight.hasFunctionsAccessTagReadRight(setOf(function)).hasRight)
        assertTrue(checkRight.hasDomainConfigurationElementsAccessTagReadRight(setOf(domainElement)).hasRight)
        assertFalse(checkRight.hasDomainConfigurationElementsAccessTagWriteRight(setOf(domainElement)).hasRight)

        signIn("PAR_R")
        // Without the category authority, the secret table fails the read check, and the whole set
        // fails with it.
        assertFalse(checkRight.hasDecisionTablesAccessTagReadRight(setOf(table, function)).hasRight)
        assertTrue(checkRight.hasFunctionsAccessTagReadRight(setOf(function)).hasRight)
        assertFalse(checkRight.hasFunctionsAccessTagWriteRight(setOf(function)).hasRight)
    }

    @Test
    fun `the elements of a work session are checked against their access tags`() {
        tag("Ws$id", accessControl = true)
        signIn("PAR_W_ALL", user = "ws-$id")
        // Creating the function inside a bound session as "ws-<id>" leaves that user's session
        // open for the lookup below.
        binder.computeWithBoundSession(true) { function("Ws$id") }
        val session = sessions.findOpenSession("ws-$id")!!

        // The category authority for "Ws" grants read on the session's tagged function but not
        // write.
        signIn("PAR_W", "PAR_R", "PAR_R_CAT_WS${id.uppercase()}")
        assertTrue(workSessionTags.hasElementsReadAccess(session))
        assertFalse(workSessionTags.hasElementsWriteAccess(session))
        assertFalse(checkRight.hasWorkSessionElementsAccessTagWriteRight(session).hasRight)
        // The Int overload passes for Int.MAX_VALUE under the same authorities that refuse write
        // on the real session.
        assertTrue(workSessionTags.hasElementsWriteAccess(Int.MAX_VALUE))

        // The write category authority alone passes both the write check and the read check on the
        // session.
        signIn("PAR_W_CAT_WS${id.uppercase()}")
        assertTrue(checkRight.hasWorkSessionElementsAccessTagWriteRight(session).hasRight)
        assertTrue(checkRight.hasWorkSessionElementsAccessTagReadRight(session).hasRight)
    }

    @Test
    fun `the last password change date is that of the newest password`() {
        val before = LocalDateTime.now()
        createUser.handle(CreateUserEvent("pat-$id", "P", "P", "pat-$id@x.org", "First-1", emptySet(), InitialPasswordStatus.TYPE_PASSWORD))
        val created = lastChange.handle(GetPasswordLastChangeDateEvent("pat-$id"))!!
        // The date is set when the user is created with a password, so it is not earlier than the
        // time taken just before.
        assertFalse(created.isBefore(before))

        changePassword.handle(ChangeUserPasswordEvent("pat-$id", "Second-2"))
        assertTrue(lastChange.handle(GetPasswordLastChangeDateEvent("pat-$id"))!!.isAfter(created))

        // A user created without a password, who is sent a reset token instead, has no last-change
        // date.
        createUser.handle(CreateUserEvent("pen-$id", "P", "P", "pen-$id@x.org", null, emptySet(), InitialPasswordStatus.SEND_RESET_TOKEN_TO_EMAIL))
        assertNull(lastChange.handle(GetPasswordLastChangeDateEvent("pen-$id")))
    }
}
