/*
 * Spring Boot integration tests for user tokens and refresh tokens. Each test creates its own
 * user, whose login carries a random 8-character id, and filters token lists by that login because
 * the lists hold every user's tokens. The refresh token tests use the database repository bound to
 * RefreshTokenRepository and its scheduled cleanup. They also call RefreshTokenInMemoryRepository
 * directly, including a cleanup that runs while another thread keeps refreshing.
 */
package io.oblevik.studio.adapter.token

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.token.RefreshTokenDbRepository
import io.oblevik.studio.adapter.core.token.RefreshTokenInMemoryRepository
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.runtimeToken.out.port.CreateRuntimeTokenEvent
import io.oblevik.studio.app.runtimeToken.out.port.CreateRuntimeTokenPort
import io.oblevik.studio.app.runtimeToken.out.port.GetRuntimeTokenListEvent
import io.oblevik.studio.app.runtimeToken.out.port.GetRuntimeTokenListPort
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import io.oblevik.studio.app.token.out.port.*
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.domain.token.TokenType
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus
import java.time.Instant
import java.time.LocalDateTime
import java.util.UUID
import kotlin.concurrent.thread
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.scheduling.config.ScheduledTaskHolder

@SpringBootTest(classes = [StudioApplication::class])
class TokenAdaptersTest {

    @Autowired lateinit var createUser: CreateUserPort
    @Autowired lateinit var createToken: CreateTokenPort
    @Autowired lateinit var getTokens: GetTokenListPort
    @Autowired lateinit var deleteTokens: DeleteRuntimeTokenPort
    @Autowired lateinit var createRuntimeToken: CreateRuntimeTokenPort
    @Autowired lateinit var getRuntimeTokens: GetRuntimeTokenListPort
    @Autowired lateinit var refreshTokens: RefreshTokenRepository
    @Autowired lateinit var scheduled: List<ScheduledTaskHolder>

    /**
     * A random suffix that keeps logins and token values apart between tests and between runs.
     */
    private val id = UUID.randomUUID().toString().take(8)
    /**
     * Nanoseconds are zeroed because the listings are compared with this value for exact equality.
     */
    private val expiry = LocalDateTime.now().plusDays(30).withNano(0)

    /**
     * Creates a user with the given login and fixed other details, and returns the login.
     */
    private fun user(login: String) = login.also {
        createUser.handle(CreateUserEvent(it, "Ann", "Lee", "$it@example.com", "Secret-1", emptySet(), InitialPasswordStatus.TYPE_PASSWORD))
    }

    @Test
    fun `tokens created for a user are listed with their types and expiry, deleted ones are gone`() {
        val login = user("tok-$id")
        createToken.handle(CreateTokenEvent(expiry, login, TokenType.RUNTIME_REST_TOKEN))
        createToken.handle(CreateTokenEvent(expiry.plusDays(1), login, TokenType.STUDIO_INTEGRATION_TOKEN))

        val mine = getTokens.handle(GetTokenListEvent).filter { it.userLogin == login }
        // Tokens come back in creation order with the given type and expiry, and each gets its own
        // token value.
        assertEquals(listOf(TokenType.RUNTIME_REST_TOKEN to expiry, TokenType.STUDIO_INTEGRATION_TOKEN to expiry.plusDays(1)),
            mine.map { it.type to it.expirationDate })
        assertEquals(2, mine.map { it.token }.toSet().size)

        deleteTokens.handle(DeleteTokenEvent(listOf(mine[0].token)))
        // Deleting by token value leaves the other token exactly as it was listed before.
        assertEquals(listOf(mine[1]), getTokens.handle(GetTokenListEvent).filter { it.userLogin == login })
    }

    @Test
    fun `runtime tokens are created for a user and listed without the integration tokens`() {
        val login = user("rt-$id")
        createRuntimeToken.handle(CreateRuntimeTokenEvent(expiry, login))
        createToken.handle(CreateTokenEvent(expiry, login, TokenType.STUDIO_INTEGRATION_TOKEN))

        val runtime = getRuntimeTokens.handle(GetRuntimeTokenListEvent).filter { it.userLogin == login }
        // The runtime listing holds only the runtime token, and the general listing shows it as
        // RUNTIME_REST_TOKEN.
        assertEquals(listOf(expiry), runtime.map { it.expirationDate })
        assertEquals(TokenType.RUNTIME_REST_TOKEN, getTokens.handle(GetTokenListEvent).single { it.token == runtime[0].token }.type)
    }

    @Test
    fun `refresh tokens are kept in the database, replaced on refresh and removed on sign-out`() {
        assertTrue(refreshTokens is RefreshTokenDbRepository)
        val login = user("ref-$id")
        val later = Instant.now().plusSeconds(3600)
        // The calls take the login, the old token, the new token and the expiry. r2 replaces r1,
        // while r3 is stored even though the old value gone-… never existed, so r2 is kept as
        // well.
        refreshTokens.put(login, null, "r1-$id", later)
        refreshTokens.put(login, "r1-$id", "r2-$id", later)
        refreshTokens.put(login, "gone-$id", "r3-$id", later)
        assertEquals(listOf(false, true, true), listOf("r1", "r2", "r3").map { refreshTokens.exists(login, "$it-$id") })

        refreshTokens.deleteAll(login)
        assertFalse(refreshTokens.exists(login, "r2-$id") || refreshTokens.exists(login, "r3-$id"))
        // Storing a refresh token for a login with no user fails with UserNotFoundException.
        assertThrows<UserNotFoundException> { refreshTokens.put("nobody-$id", null, "x-$id", later) }
    }

    @Test
    fun `the scheduled cleanup removes expired refresh tokens only`() {
        // A scheduled task runs deleteExpiredTokens of the database repository; the test still
        // calls it directly below.
        assertTrue(scheduled.flatMap { it.scheduledTasks }.any { "RefreshTokenDbRepository.deleteExpiredTokens" in it.toString() })
        val login = user("exp-$id")
        refreshTokens.put(login, null, "old-$id", Instant.now().minusSeconds(60))
        refreshTokens.put(login, null, "new-$id", Instant.now().plusSeconds(3600))
        (refreshTokens as RefreshTokenDbRepository).deleteExpiredTokens()
        assertEquals(listOf(false, true), listOf("old", "new").map { refreshTokens.exists(login, "$it-$id") })

        // The in-memory repository is called on its type, so its tokens persist across tests in
        // the JVM. It is given the same expired and live pair.
        RefreshTokenInMemoryRepository.put(login, null, "old-$id", Instant.now().minusSeconds(60))
        RefreshTokenInMemoryRepository.put(login, null, "new-$id", Instant.now().plusSeconds(3600))
        RefreshTokenInMemoryRepository.deleteExpiredTokens()
        assertEquals(listOf(false, true), listOf("old", "new").map { RefreshTokenInMemoryRepository.exists(login, "$it-$id") })

        // Refreshes the chain r0 to r20000. The expression it % 2 * 120 - 60 gives -60 seconds for
        // even steps and +60 for odd ones, so every other token is already expired, but the last
        // one, r20000 from step 19999, is not.
        val refresher = thread { repeat(20_000) { RefreshTokenInMemoryRepository.put(login, "r$it", "r${it + 1}", Instant.now().plusSeconds(it % 2 * 120L - 60)) } }
        // Cleanup runs for as long as the refresher lives, and the assertion checks that cleanup
        // racing the puts leaves the live r20000 in place. Seeing isAlive return false also makes
        // the thread's writes visible here.
        while (refresher.isAlive) RefreshTokenInMemoryRepository.deleteExpiredTokens()
        assertTrue(RefreshTokenInMemoryRepository.exists(login, "r20000"))
    }
}
