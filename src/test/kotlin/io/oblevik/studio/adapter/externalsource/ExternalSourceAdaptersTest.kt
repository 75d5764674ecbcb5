/*
 * Checks the external-source ports of decision tables against a running Spring Boot application.
 * Each test starts from a decision table with a random code, writes external sources through the
 * update port and reads them back through the current, historical and head lookups. A saved source
 * is an equal `ExternalSource` value, so results can be compared with `assertEquals`. One test
 * signs a user in and updates inside a bound work session, which separates the session copy from
 * the published head.
 */
package io.oblevik.studio.adapter.externalsource

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.decisiontables.exception.HistoricalDecisionTableNotFoundException
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.dictionary.usecases.GetConfiguredExternalSourceCodeListEvent
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult
import io.oblevik.studio.app.externalsource.out.port.GetConfiguredExternalSourceCodeListPort
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourcePort
import io.oblevik.studio.domain.decisiontables.ExternalSource
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.TestingAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class ExternalSourceAdaptersTest(
    @param:Autowired private val tables: ParameterManagerWrapper,
    @param:Autowired private val get: GetExternalSourcePort,
    @param:Autowired private val historical: GetHistoricalExternalSourcePort,
    @param:Autowired private val update: UpdateExternalSourcePort,
    @param:Autowired private val configured: GetConfiguredExternalSourceCodeListPort,
    @param:Autowired private val sessions: WorkSessionBinder,
) {

    /**
     * The work-session test puts an authentication on the thread's security context; clearing it
     * after each test keeps that user from reaching later tests.
     */
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * Creates a decision table with a fresh random code and no profile, so each test has its own
     * table and repeated runs never clash.
     */
    private fun newTable() = ("EXT-" + UUID.randomUUID()).also { code -> tables.create(ParameterDto().also { it.code = code }, null) }

    /**
     * Equal queries give equal values, so a source written here can be compared with what the
     * ports return; its data source code "local" is the one the last test expects to be
     * configured.
     */
    private fun source(query: String) = ExternalSource("select * from $query", null, "local", true, "PT5M")

    @Test
    fun `an external source saved is read back, an older version keeps the one it had`() {
        val code = newTable()
        // The id of the version before the update; the update gives the table a new version with
        // its own id, and this id still reads the old one.
        val before = tables.getParameterOrThrow(code, null).id
        assertEquals(UpdateExternalSourceResult.SUCCESS, update.handle(UpdateExternalSourceEvent(code, source("rates"), null)))
        assertEquals(source("rates"), get.handle(GetExternalSourceEvent(code, null)))
        assertEquals(source("rates"), historical.handle(GetHistoricalExternalSourceEvent(tables.getParameterOrThrow(code, null).id)))
        // The version from before the update had no external source, and it reads back as this
        // empty value rather than as null or an error.
        assertEquals(ExternalSource(null, null, "", false, ""), historical.handle(GetHistoricalExternalSourceEvent(before)))
    }

    @Test
    fun `unknown tables and versions are not found`() {
        assertThrows<DecisionTableNotFoundStudioException> { get.handle(GetExternalSourceEvent("NO-" + UUID.randomUUID(), null)) }
        // No version has id -7, so the historical lookup fails with its own exception, which
        // carries the history message code.
        val error = assertThrows<HistoricalDecisionTableNotFoundException> { historical.handle(GetHistoricalExternalSourceEvent(-7)) }
        assertEquals(MessageCode.DECISION_TABLE_HISTORY_ELEMENT_NOT_FOUND, error.messageCode)
    }

    @Test
    fun `a change in a work session is seen there, the head keeps the published source`() {
        val code = newTable()
        update.handle(UpdateExternalSourceEvent(code, source("published"), null))
        SecurityContextHolder.getContext().authentication = TestingAuthenticationToken("ext-" + UUID.randomUUID(), "secret")
        // The update runs inside a work session bound to the signed-in user, so the published
        // version keeps the source written first.
        sessions.computeWithBoundSession(true) { update.handle(UpdateExternalSourceEvent(code, source("in_session"), null)) }
        // This read is outside the bound block, but the same user is still signed in, and it sees
        // the session copy; `head = true` reads the published one.
        assertEquals(source("in_session"), get.handle(GetExternalSourceEvent(code, null)))
        assertEquals(source("published"), get.handle(GetExternalSourceEvent(code, null, head = true)))
    }

    @Test
    fun `the configured data sources are listed`() {
        assertEquals(listOf("local"), configured.handle(GetConfiguredExternalSourceCodeListEvent()))
    }
}
