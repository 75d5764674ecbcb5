/*
 * Integration tests that use the function, perspective, work-session and history wrappers
 * together. A function saved by a signed-in user lands in that user's active work session, and it
 * is visible in the perspective and in the history. Rejecting the session removes the function
 * again and closes the session to further rejects or removals. `signIn` puts a random user into
 * the thread's security context, so each test starts with no open session, and the context is
 * cleared after each test.
 */
package io.oblevik.studio.adapter.core

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.history.HistoryServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.CoreAdapterException
import io.oblevik.studio.app.exception.RemoveWorkSessionElementFailedStudioException
import io.oblevik.studio.app.exception.WorkSessionElementDoesNotExistStudioException
import io.oblevik.studio.app.exception.WorkSessionRejectFailedStudioException
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class WorkSessionWrapperTest(
    @param:Autowired private val functions: FunctionManagerWrapper,
    @param:Autowired private val perspective: PerspectiveProviderWrapper,
    @param:Autowired private val workSessions: WorkSessionServiceWrapper,
    @param:Autowired private val history: HistoryServiceWrapper,
) {

    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * A random user name means no earlier session of this user exists.
     */
    private fun signIn(): String = "user-${UUID.randomUUID()}".also {
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken(it, null, emptyList())
    }

    private fun function(code: String) = FunctionDto().apply { name = code; type = "groovy"; impl.body = "return 1" }

    @Test
    fun `a change made in a session is seen there and in the history, and a rejected session cannot be rejected or reverted again`() {
        signIn()
        // A random function code, so the single-element and history checks see only this test's
        // function.
        val code = "f${UUID.randomUUID().toString().take(8)}"
        // Saving the function as the signed-in user records it in that user's active work session.
        functions.createOrUpdateFunction(function(code), "P1")

        // `!!` fails the test if saving opened no session.
        val session = workSessions.getActiveWorkSession(false)!!
        val element = workSessions.getWorkSessionElement(session.elements.single().id, session.id)
        assertEquals(code, element.elementCode)
        assertEquals(code, perspective.getFunctionOrThrow(code, "P1").name)
        assertEquals(listOf(element.elementId), history.getFunctionHistory(code).map { it.elementId })
        // An element id that does not exist in the session is refused.
        assertThrows<WorkSessionElementDoesNotExistStudioException> { workSessions.getWorkSessionElement(-5, session.id) }

        // Rejecting the session undoes the change, so the function is no longer found in "P1".
        workSessions.rejectWorkSession(session.id, "not wanted")
        assertNull(perspective.getFunction(code, "P1"))
        // A rejected session can be neither rejected again nor have its elements removed.
        assertThrows<WorkSessionRejectFailedStudioException> { workSessions.rejectWorkSession(session.id, "again") }
        assertThrows<RemoveWorkSessionElementFailedStudioException> { workSessions.removeElementsFromWorkSession(listOf(element), "P1") }
    }

    @Test
    fun `the work session id is unavailable where no session is open`() {
        signIn()
        // The new user has no open session, so reading the session id throws.
        assertThrows<CoreAdapterException> { workSessions.workSessionId }
    }
}
