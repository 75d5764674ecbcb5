/*
 * Integration test that runs the user ports against the full Spring application and checks their
 * results through the same ports. Each test builds its own roles and users with the role and user
 * helpers, which write through CreateRolePort and CreateUserPort, and then reads them back by
 * login, by e-mail, in the list, in the login history or as sign-in details. JUnit makes a new
 * instance for each test, so every test gets a fresh id suffix. That suffix keeps its logins,
 * e-mails and role codes apart from those of other tests, which share the data held by the cached
 * application context. The last test also depends on call order: user details are cached, so
 * changes show only after the cache is invalidated.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.common.security.dto.SystemRightDto
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.role.SystemRightServiceWrapper
import io.oblevik.studio.adapter.core.role.exception.RoleNotFoundException
import io.oblevik.studio.adapter.core.user.exception.UserAlreadyExistsException
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersEvent
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersPort
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserEvent
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserPort
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.role.out.port.CreateRoleEvent
import io.oblevik.studio.app.role.out.port.CreateRolePort
import io.oblevik.studio.app.security.GetStudioUserDetailsPort
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.user.out.port.*
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.user.Status
import io.oblevik.studio.domain.user.User
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus
import java.time.LocalDateTime
import java.util.UUID
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.crypto.password.PasswordEncoder

@SpringBootTest(classes = [StudioApplication::class])
class UserAdaptersTest {

    @Autowired lateinit var createUser: CreateUserPort
    @Autowired lateinit var getUser: GetUserPort
    @Autowired lateinit var getUserByEmail: GetUserByEmailPort
    @Autowired lateinit var getUserList: GetUserListPort
    @Autowired lateinit var updateUser: UpdateUserPort
    @Autowired lateinit var deleteUser: DeleteUserPort
    @Autowired lateinit var changePassword: ChangeUserPasswordPort
    @Autowired lateinit var importUsers: ImportUsersPort
    @Autowired lateinit var createLoginEvent: CreateLoginEventPort
    @Autowired lateinit var loginHistory: GetUserLoginHistoryPort
    @Autowired lateinit var userDetails: GetStudioUserDetailsPort
    @Autowired lateinit var invalidateUser: InvalidateCacheUserPort
    @Autowired lateinit var invalidateAll: InvalidateAllCacheUsersPort
    @Autowired lateinit var createRole: CreateRolePort
    @Autowired lateinit var rights: SystemRightServiceWrapper
    @Autowired lateinit var passwordEncoder: PasswordEncoder

    /**
     * Eight characters of a random UUID, for example "3f2a9c1e", which turns "ann-$id" into
     * "ann-3f2a9c1e".
     */
    private val id = UUID.randomUUID().toString().take(8)

    /**
     * Saves every grant as a system right before creating the role that lists those codes. It
     * returns the code so callers can pass the role straight to user(...).
     */
    private fun role(code: String, vararg grants: String): String {
        grants.forEach { rights.save(SystemRightDto(code = it, description = "right $it")) }
        createRole.handle(CreateRoleEvent(code, "role $code", grants.toSet()))
        return code
    }

    /**
     * Creates a user with fixed names and an e-mail whose domain is mixed-case ("Example.com"),
     * which the e-mail tests rely on. A null password picks SEND_RESET_TOKEN_TO_EMAIL and any
     * other value picks TYPE_PASSWORD. The `also` block sends the event to CreateUserPort and then
     * returns the event.
     */
    private fun user(login: String, roles: Set<String> = emptySet(), password: String? = "Secret-1") =
        CreateUserEvent(login, "Ann", "Lee", "$login@Example.com", password, roles,
            if (password == null) InitialPasswordStatus.SEND_RESET_TOKEN_TO_EMAIL else InitialPasswordStatus.TYPE_PASSWORD)
            .also { createUser.handle(it) }

    @Test
    fun `a created user is found by login, by e-mail and in the list`() {
        val roleCode = role("U-VIEW-$id", "U-R-$id")
        user("ann-$id", setOf(roleCode))

        val found = getUser.handle(GetUserEvent("ann-$id"))
        // Comparing two lists checks all four fields in one assertion and shows every mismatch at
        // once.
        assertEquals(listOf("ann-$id", "Ann", "Lee", "ann-$id@Example.com"), listOf(found.login, found.firstName, found.lastName, found.email))
        assertEquals(Status.ACTIVE, found.status)
        assertEquals(setOf(roleCode), found.roles)
        // The stored password is a hash, so it is checked with the encoder rather than compared
        // with "Secret-1".
        assertTrue(passwordEncoder.matches("Secret-1", found.password))
        // The query uses an upper-case login part and a lower-case domain, the reverse of how the
        // e-mail was stored, so the lookup is expected to ignore case.
        assertEquals(found, getUserByEmail.handle(GetUserByEmailEvent("ANN-$id@example.com")))
        assertTrue(found in getUserList.handle(GetUserListEvent))
        assertThrows<UserNotFoundException> { getUser.handle(GetUserEvent("nobody-$id")) }
    }

    @Test
    fun `a used login or e-mail and an unknown role are refused`() {
        user("bob-$id")
        val sameLogin = assertThrows<UserAlreadyExistsException> {
            createUser.handle(CreateUserEvent("bob-$id", "B", "B", "bob1-$id@x.org", "x", emptySet(), InitialPasswordStatus.TYPE_PASSWORD))
        }
        assertEquals(MessageCode.USER_ALREADY_EXISTS, sameLogin.messageCode)
        // The message arguments name the clashing field, then give its value as passed in the
        // event.
        assertArrayEquals(arrayOf("login", "bob-$id"), sameLogin.messageArgs)
        val sameEmail = assertThrows<UserAlreadyExistsException> {
            // "example.com" here against the stored "Example.com" shows that the duplicate e-mail
            // check ignores case.
            createUser.handle(CreateUserEvent("bob2-$id", "B", "B", "bob-$id@example.com", "x", emptySet(), InitialPasswordStatus.TYPE_PASSWORD))
        }
        assertArrayEquals(arrayOf("email", "bob-$id@example.com"), sameEmail.messageArgs)
        assertThrows<RoleNotFoundException> { user("bob3-$id", setOf("NO-ROLE-$id")) }
        // The failed creation must leave no user behind, so an unknown role rejects the whole
        // creation.
        assertThrows<UserNotFoundException> { getUser.handle(GetUserEvent("bob3-$id")) }
    }

    @Test
    fun `an update changes login, names, e-mail and roles and tells when roles were taken away`() {
        val a = role("UA-$id")
        val b = role("UB-$id")
        user("cid-$id", setOf(a))
        user("other-$id")

        // Only role b is added, so rolesReduction stays false. The next call removes a and also
        // renames the login to cid2, so it reports true.
        val added = updateUser.handle(UpdateUserEvent("cid-$id", "cid-$id", "Cid", "Moe", "cid-$id@x.org", setOf(a, b)))
        assertFalse(added.rolesReduction)
        val reduced = updateUser.handle(UpdateUserEvent("cid-$id", "cid2-$id", "Cid", "Moe", "cid-$id@x.org", setOf(b)))
        assertTrue(reduced.rolesReduction)

        val updated = getUser.handle(GetUserEvent("cid2-$id"))
        assertEquals(listOf("Cid", "Moe", "cid-$id@x.org"), listOf(updated.firstName, updated.lastName, updated.email))
        assertEquals(setOf(b), updated.roles)
        assertThrows<UserNotFoundException> { getUser.handle(GetUserEvent("cid-$id")) }
        // Moving cid2 onto the login of the other user is refused, and so is, below, taking that
        // user's e-mail, which differs from the stored one only in case.
        assertThrows<UserAlreadyExistsException> {
            updateUser.handle(UpdateUserEvent("cid2-$id", "other-$id", "Cid", "Moe", "cid-$id@x.org", setOf(b)))
        }
        assertThrows<UserAlreadyExistsException> {
            updateUser.handle(UpdateUserEvent("cid2-$id", "cid2-$id", "Cid", "Moe", "other-$id@example.com", setOf(b)))
        }
    }

    @Test
    fun `a deleted user is closed`() {
        user("dan-$id")
        deleteUser.handle(DeleteUserEvent("dan-$id"))
        // Deleting does not remove the record: the user can still be found, with status CLOSED.
        assertEquals(Status.CLOSED, getUser.handle(GetUserEvent("dan-$id")).status)
    }

    @Test
    fun `a changed password checks against the new one and may not repeat a recent one`() {
        user("eve-$id")
        changePassword.handle(ChangeUserPasswordEvent("eve-$id", "Secret-2"))

        val hash = getUser.handle(GetUserEvent("eve-$id")).password
        assertTrue(passwordEncoder.matches("Secret-2", hash))
        assertFalse(passwordEncoder.matches("Secret-1", hash))
        // "Secret-1" is the password set at creation, so the check of previous passwords also
        // covers the initial one. The refusal carries exactly one validation message.
        val repeated = assertThrows<BusinessValidationException> { changePassword.handle(ChangeUserPasswordEvent("eve-$id", "Secret-1")) }
        assertEquals(MessageCode.PASSWORD_CANNOT_BE_SAME_AS_PREVIOUS, repeated.validationResult.messages.single().messageCode)
        assertThrows<UserNotFoundException> { changePassword.handle(ChangeUserPasswordEvent("nobody-$id", "x")) }
    }

    @Test
    fun `imported users keep a braced hash and get a plain password hashed`() {
        val r = role("UI-$id")
        // The hash is wrapped in braces, "{" + hash + "}". The test expects it stored as the bare
        // hash without re-encoding, while the second user's unbraced "Plain-1" is expected to be
        // hashed on import.
        val hash = passwordEncoder.encode("Hashed-1")
        val now = LocalDateTime.now()
        importUsers.handle(ImportUsersEvent(listOf(
            User("imp1-$id", "I", "One", "imp1-$id@x.org", Status.ACTIVE, "{$hash}", setOf(r), now),
            User("imp2-$id", "I", "Two", "imp2-$id@x.org", Status.CLOSED, "Plain-1", emptySet(), now)
        )))

        val one = getUser.handle(GetUserEvent("imp1-$id"))
        assertEquals(hash, one.password)
        assertEquals(setOf(r), one.roles)
        val two = getUserByEmail.handle(GetUserByEmailEvent("imp2-$id@x.org"))
        assertEquals(Status.CLOSED, two.status)
        assertTrue(passwordEncoder.matches("Plain-1", two.password))
    }

    @Test
    fun `login events are listed newest first`() {
        user("fay-$id")
        createLoginEvent.handle(CreateLoginEvent("fay-$id", LoginEventType.FAILURE))
        createLoginEvent.handle(CreateLoginEvent("fay-$id", LoginEventType.SUCCESS))

        // FAILURE is saved first and SUCCESS second, so a newest-first history yields ["SUCCESS",
        // "FAILURE"]. The result is compared as its name.
        assertEquals(listOf("SUCCESS", "FAILURE"), loginHistory.handle(GetUserLoginHistoryEvent("fay-$id")).map { it.result })
        assertThrows<UserNotFoundException> { loginHistory.handle(GetUserLoginHistoryEvent("nobody-$id")) }
    }

    @Test
    fun `user details carry the rights of the user's roles and are cached until invalidated`() {
        val r1 = role("UD1-$id", "UD-A-$id", "UD-B-$id")
        val r2 = role("UD2-$id", "UD-C-$id")
        user("gus-$id", setOf(r1))

        // The authorities are the right codes of the user's roles, not the role codes. This first
        // load also puts the user into the cache that the later steps test.
        val details = userDetails.loadUserByUsername("gus-$id")
        assertEquals("gus-$id", details.username)
        assertEquals(setOf("UD-A-$id", "UD-B-$id"), details.authorities.map { it.authority }.toSet())
        assertTrue(passwordEncoder.matches("Secret-1", details.password))
        user("mnowak-$id", password = null)
        // A user created with no password, which gets a reset token by e-mail, loads with status
        // NEW_UNACTIVATED.
        assertEquals(StudioUserDetails.Status.NEW_UNACTIVATED, userDetails.loadUserByUsername("mnowak-$id").status)

        updateUser.handle(UpdateUserEvent("gus-$id", "gus-$id", "Gus", "Lee", "gus-$id@x.org", setOf(r2)))
        // Role r2 is already stored, yet the cached details still show r1's rights until the
        // user's entry is invalidated on the next line.
        assertEquals(setOf("UD-A-$id", "UD-B-$id"), userDetails.loadUserByUsername("gus-$id").authorities.map { it.authority }.toSet())
        invalidateUser.handle(InvalidateCacheUserEvent("gus-$id"))
        // A list is enough here because r2 grants a single right.
        assertEquals(listOf("UD-C-$id"), userDetails.loadUserByUsername("gus-$id").authorities.map { it.authority })

        updateUser.handle(UpdateUserEvent("gus-$id", "gus-$id", "Gus", "Lee", "gus-$id@x.org", emptySet()))
        // This time only the invalidate-all port is called, and it also drops this user's entry,
        // so the empty role set shows.
        invalidateAll.handle(InvalidateAllCacheUsersEvent)
        assertTrue(userDetails.loadUserByUsername("gus-$id").authorities.isEmpty())
    }
}
