/*
 * Integration tests run the password-token ports against the full application context and a real
 * token store. A token moves through stages. saveToken makes a NEW token, which the new-tokens
 * query lists. setActive makes it usable and drops it from that list. changeByToken uses it once
 * to set the user's password, and deleteOld removes used tokens and tokens older than a given
 * time. createActive skips the NEW stage and returns a token that is already active. Each test
 * instance adds a random suffix to logins and emails, so users never clash in the shared database.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.oblevik.common.security.domain.ResetPasswordStatus
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.passwordtoken.ResetPasswordDaoWrapper
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.passwordtoken.out.port.*
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.app.user.out.port.GetUserEvent
import io.oblevik.studio.app.user.out.port.GetUserPort
import io.oblevik.studio.domain.user.ResetPasswordEmailType
import io.oblevik.studio.domain.user.Status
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
class PasswordTokenAdaptersTest {

    @Autowired lateinit var saveToken: SavePasswordTokenPort
    @Autowired lateinit var newTokens: GetNewPasswordTokensPort
    @Autowired lateinit var setActive: SetPasswordTokenActivePort
    @Autowired lateinit var createActive: CreateActiveResetPasswordTokenPort
    @Autowired lateinit var changeByToken: ChangePasswordByTokenPort
    @Autowired lateinit var deleteOld: DeleteOldPasswordTokensPort
    @Autowired lateinit var createUser: CreateUserPort
    @Autowired lateinit var getUser: GetUserPort
    @Autowired lateinit var resetPasswordDao: ResetPasswordDaoWrapper
    @Autowired lateinit var passwordEncoder: PasswordEncoder

    /**
     * Eight characters of a random UUID are enough to keep logins and emails apart between test
     * instances and runs.
     */
    private val id = UUID.randomUUID().toString().take(8)

    /**
     * A null password creates the user with SEND_RESET_TOKEN_TO_EMAIL, so a token is issued for
     * it. Any other value uses TYPE_PASSWORD. The email is always the login at x.org, which is the
     * address newToken searches for.
     */
    private fun user(login: String, password: String? = "Start-1") = createUser.handle(
        CreateUserEvent(login, "T", "T", "$login@x.org", password, emptySet(),
            if (password == null) InitialPasswordStatus.SEND_RESET_TOKEN_TO_EMAIL else InitialPasswordStatus.TYPE_PASSWORD)
    )

    /**
     * Picks this user's token out of the NEW tokens; single fails if there is none or more than
     * one.
     */
    private fun newToken(email: String) = newTokens.handle(GetNewPasswordTokensEvent).single { it.email == email }

    @Test
    fun `a reset token is sent, activated and changes the password once`() {
        user("ray-$id")
        saveToken.handle(SavePasswordTokenEvent("ray-$id@x.org"))
        // A token asked for an email with no user is expected never to appear among the new
        // tokens.
        saveToken.handle(SavePasswordTokenEvent("nobody-$id@x.org"))
        val token = newToken("ray-$id@x.org")
        assertEquals(ResetPasswordEmailType.RESET_PASSWORD, token.emailType)
        assertTrue(newTokens.handle(GetNewPasswordTokensEvent).none { it.email == "nobody-$id@x.org" })

        // A NEW token is refused until setActive has run.
        assertThrows<InvalidResetPasswordTokenException> { changeByToken.handle(ChangePasswordByTokenEvent(token.token, "Reset-1")) }
        setActive.handle(SetPasswordTokenActiveEvent(token.token))
        // An active token has left the new-tokens list, so it would not be handed out again.
        assertTrue(newTokens.handle(GetNewPasswordTokensEvent).none { it.email == "ray-$id@x.org" })
        assertEquals("ray-$id", changeByToken.handle(ChangePasswordByTokenEvent(token.token, "Reset-1")))
        // The stored password is encoded, so it is compared through the encoder, not as text.
        assertTrue(passwordEncoder.matches("Reset-1", getUser.handle(GetUserEvent("ray-$id")).password))

        // A second use of the same token fails, and so does an unknown token.
        assertThrows<InvalidResetPasswordTokenException> { changeByToken.handle(ChangePasswordByTokenEvent(token.token, "Reset-2")) }
        assertThrows<InvalidResetPasswordTokenException> { changeByToken.handle(ChangePasswordByTokenEvent("unknown-$id", "Reset-2")) }
    }

    @Test
    fun `a new user activates the account by its token`() {
        user("amy-$id", null)
        // A user created without a password starts as NEW_UNACTIVATED. Its token is of type
        // ACTIVATE_ACCOUNT, and using that token both sets the password and makes the user ACTIVE.
        assertEquals(Status.NEW_UNACTIVATED, getUser.handle(GetUserEvent("amy-$id")).status)
        val token = newToken("amy-$id@x.org")
        assertEquals(ResetPasswordEmailType.ACTIVATE_ACCOUNT, token.emailType)

        setActive.handle(SetPasswordTokenActiveEvent(token.token))
        changeByToken.handle(ChangePasswordByTokenEvent(token.token, "Mine-1"))
        val activated = getUser.handle(GetUserEvent("amy-$id"))
        assertEquals(Status.ACTIVE, activated.status)
        assertTrue(passwordEncoder.matches("Mine-1", activated.password))
    }

    @Test
    fun `an active token can be made at once and expires after an hour`() {
        user("kim-$id")
        // The token string comes back directly and is already active; an email with no user raises
        // UserNotFoundException.
        val token = createActive.handle(CreateActiveResetPasswordTokenEvent("kim-$id@x.org"))
        assertThrows<UserNotFoundException> { createActive.handle(CreateActiveResetPasswordTokenEvent("nobody-$id@x.org")) }

        // Moves the token's creation time 61 minutes back, one minute past the hour the test
        // expects, so the next change by this token is refused.
        resetPasswordDao.findByTokenAndStatus(token, ResetPasswordStatus.ACTIVE)!!.createDate = LocalDateTime.now().minusMinutes(61)
        assertThrows<InvalidResetPasswordTokenException> { changeByToken.handle(ChangePasswordByTokenEvent(token, "Late-1")) }
        // A fresh active token for the same user still works with the same new password.
        val fresh = createActive.handle(CreateActiveResetPasswordTokenEvent("kim-$id@x.org"))
        assertEquals("kim-$id", changeByToken.handle(ChangePasswordByTokenEvent(fresh, "Late-1")))
    }

    @Test
    fun `used tokens and tokens made before the given time are deleted`() {
        user("liv-$id")
        val used = createActive.handle(CreateActiveResetPasswordTokenEvent("liv-$id@x.org"))
        changeByToken.handle(ChangePasswordByTokenEvent(used, "Used-1"))
        // A pending NEW token is made after the used one, so the two cutoffs below can tell them
        // apart.
        saveToken.handle(SavePasswordTokenEvent("liv-$id@x.org"))
        val pending = newToken("liv-$id@x.org").token

        // A cutoff one day back removes the used token but keeps the pending one. The count is
        // checked as at least 1 because other tokens in the shared store may be removed too.
        assertTrue(deleteOld.handle(DeleteOldPasswordTokensEvent(LocalDateTime.now().minusDays(1))) >= 1)
        assertNull(resetPasswordDao.findByTokenAndStatus(used, ResetPasswordStatus.CLOSED))
        assertNotNull(resetPasswordDao.findByTokenAndStatus(pending, ResetPasswordStatus.NEW))

        // A cutoff one second ahead falls after the pending token's creation, so the pending token
        // goes as well.
        assertTrue(deleteOld.handle(DeleteOldPasswordTokensEvent(LocalDateTime.now().plusSeconds(1))) >= 1)
        assertNull(resetPasswordDao.findByTokenAndStatus(pending, ResetPasswordStatus.NEW))
    }
}
