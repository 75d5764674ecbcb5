/*
 * Exercises the flow ports, together with the flow, function and decision-table descriptor ports,
 * against a running Spring Boot application. Each test signs in with granted rights and creates
 * flows under a random profile and random codes. It then drives create, read, list, count, exist,
 * update, history, rename, delete and import through the ports and checks the stored result. Flows
 * are written into the signed-in user's work session and are not published, so head reads of them
 * fail. Every code carries the instance's id suffix, and filtering on that suffix isolates one
 * test's flows from all others in the shared database.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.worksession.WorkSessionService
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.common.out.port.GetDecisionTablesEvent
import io.oblevik.studio.app.common.out.port.GetDecisionTablesPort
import io.oblevik.studio.app.common.out.port.GetFlowsDescriptorsPort
import io.oblevik.studio.app.common.out.port.GetFunctionsEvent
import io.oblevik.studio.app.common.out.port.GetFunctionsPort
import io.oblevik.studio.app.flow.out.port.CountFlowsEvent
import io.oblevik.studio.app.flow.out.port.CountFlowsPort
import io.oblevik.studio.app.flow.out.port.CreateFlowEvent
import io.oblevik.studio.app.flow.out.port.CreateFlowPort
import io.oblevik.studio.app.flow.out.port.DeleteFlowsEvent
import io.oblevik.studio.app.flow.out.port.DeleteFlowsPort
import io.oblevik.studio.app.flow.out.port.ExistFlowEvent
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryEvent
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowsEvent
import io.oblevik.studio.app.flow.out.port.GetFlowsPort
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowEvent
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowPort
import io.oblevik.studio.app.flow.out.port.ImportFlowsEvent
import io.oblevik.studio.app.flow.out.port.ImportFlowsPort
import io.oblevik.studio.app.flow.out.port.RenameFlowEvent
import io.oblevik.studio.app.flow.out.port.RenameFlowPort
import io.oblevik.studio.app.flow.out.port.UpdateFlowEvent
import io.oblevik.studio.app.flow.out.port.UpdateFlowPort
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.app.flow.usecase.import.ImportedFlow
import io.oblevik.studio.app.tag.out.port.CreateTagEvent
import io.oblevik.studio.app.tag.out.port.CreateTagPort
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.flow.Action
import io.oblevik.studio.domain.flow.ActionArgument
import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.Argument
import io.oblevik.studio.domain.flow.Condition
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.flow.FlowBody
import io.oblevik.studio.domain.flow.Link
import io.oblevik.studio.domain.flow.Node
import io.oblevik.studio.domain.flow.NodePosition
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType
import io.oblevik.studio.domain.flow.Variable
import io.oblevik.studio.domain.function.vo.Description
import java.util.Optional
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.data.domain.PageRequest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.context.SecurityContextHolder
import io.oblevik.studio.app.common.out.port.GetFlowsEvent as GetFlowsDescriptorsEvent

@SpringBootTest(classes = [StudioApplication::class])
class FlowAdaptersTest {

    @Autowired lateinit var create: CreateFlowPort
    @Autowired lateinit var get: GetFlowPort
    @Autowired lateinit var list: GetFlowsPort
    @Autowired lateinit var count: CountFlowsPort
    @Autowired lateinit var exist: ExistFlowPort
    @Autowired lateinit var update: UpdateFlowPort
    @Autowired lateinit var rename: RenameFlowPort
    @Autowired lateinit var delete: DeleteFlowsPort
    @Autowired lateinit var import: ImportFlowsPort
    @Autowired lateinit var history: GetFlowHistoryPort
    @Autowired lateinit var historical: GetHistoricalFlowPort
    @Autowired lateinit var flowDescriptors: GetFlowsDescriptorsPort
    @Autowired lateinit var functionDescriptors: GetFunctionsPort
    @Autowired lateinit var decisionTables: GetDecisionTablesPort
    @Autowired lateinit var createTag: CreateTagPort
    @Autowired lateinit var functions: FunctionManager
    @Autowired lateinit var tables: ParameterManagerWrapper
    @Autowired lateinit var sessions: WorkSessionService

    /**
     * Eight random characters, taken afresh for each test instance, are built into every code,
     * profile and login, so a filter on `code = id` matches only this instance's flows.
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val profile = "FP$id"
    private val login = "flows-$id"

    /**
     * Replaces the current authentication with the test login and the given rights as authorities;
     * the import test signs in with `PAR_W` instead of `PAR_W_ALL` to check refusals.
     */
    private fun signIn(vararg rights: String) {
        SecurityContextHolder.getContext().authentication =
            UsernamePasswordAuthenticationToken(login, null, rights.map { SimpleGrantedAuthority(it) })
    }

    /**
     * Clears the signed-in user so that rights and the work session of one test do not carry over
     * into the next.
     */
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /** Calls [function] with the flow's argument age, keeps its result in rate, then goes to "end" where rate > [limit]. */
    private fun body(function: String, limit: String = "1", label: String? = null) = FlowBody(
        startNodeId = "start",
        arguments = listOf(Argument("age", "integer")),
        variables = listOf(Variable("rate", null, "number", true)),
        nodes = listOf(
            Node(
                "start", "end",
                Action(ActionType.FUNCTION, function, "rate", listOf(ActionArgument(SourceType.ARGUMENT, "age", "a")), "call"),
                Link(null, listOf(condition(limit)), "end", label),
                NodePosition(0.0, 0.0)
            ),
            Node("end", null, null, null, NodePosition(120.0, 0.0)),
        )
    )

    /**
     * A simple comparison of the variable rate with a constant; for limit "1", a link saved
     * without a label reads back labelled "rate > 1".
     */
    private fun condition(limit: String) = Condition(
        ConditionInputType.VARIABLE, "rate", RelationalOperator.GREATER, ConditionInputType.CONSTANT, limit, null, ConditionType.SIMPLE
    )

    /**
     * The called function is named "fn" plus the flow code, so tests rebuild the expected body
     * with `body("fn" + code)`.
     */
    private fun newFlow(code: String, description: String = "about $code", tags: Set<String> = emptySet()) =
        create.handle(CreateFlowEvent(Flow(code, Description(description), body("fn$code"), tags), profile))

    private fun get(code: String, head: Boolean = false) = get.handle(GetFlowEvent(code, profile, head))

    /**
     * Lists one page of flows for the profile and keeps only their codes; page 1 of size 2 holds
     * the third and fourth matches.
     */
    private fun codes(filters: GetFlowsEvent.Filters, page: Int = 0, size: Int = 10) =
        list.handle(GetFlowsEvent(filters, PageRequest.of(page, size), profile)).map { it.code }

    @Test
    fun `a created flow is found, listed with filters and paging, counted and its code found taken`() {
        signIn("PAR_W_ALL")
        createTag.handle(CreateTagEvent("T$id", null, false))
        newFlow("A$id", tags = setOf("T$id"))
        newFlow("B$id")
        newFlow("C$id")

        val a = get("A$id")
        // Only the label differs from the body that was created.
        assertEquals(body("fnA$id", label = "rate > 1"), a.body) // a link with no label is labelled by its condition
        assertEquals(Description("about A$id"), a.description)
        assertEquals(setOf("T$id"), a.categories)
        assertEquals(profile, a.profileCode)
        assertThrows<FlowNotFoundStudioException> { get("A$id", head = true) } // not yet published

        // All three codes contain id, so the filter matches each of them, and they come back
        // sorted by code.
        assertEquals(listOf("A$id", "B$id", "C$id"), codes(GetFlowsEvent.Filters(code = id)))
        // With pages of two, the second page holds only the third flow, C.
        assertEquals(listOf("C$id"), codes(GetFlowsEvent.Filters(code = id), page = 1, size = 2))
        assertEquals(listOf("A$id"), codes(GetFlowsEvent.Filters(tags = setOf("T$id"))))
        assertEquals(3, count.handle(CountFlowsEvent(CountFlowsEvent.Filters(code = id), profile)))
        // The lower-case "b$id" still counts B, so the code filter ignores case.
        assertEquals(1, count.handle(CountFlowsEvent(CountFlowsEvent.Filters(code = "b$id"), profile)))

        // The lookup ignores case but answers with the stored spelling, "A$id".
        assertEquals(Optional.of("A$id"), exist.handle(ExistFlowEvent("a$id")))
        assertEquals(Optional.empty<String>(), exist.handle(ExistFlowEvent("D$id")))
        assertEquals(Optional.of("B$id"), exist.handle(ExistFlowEvent("b$id", oldCode = "A$id"))) // renaming A to B clashes
        // Checked against its own old code, the flow is no clash, even in another case.
        assertEquals(Optional.empty<String>(), exist.handle(ExistFlowEvent("a$id", oldCode = "A$id")))
    }

    @Test
    fun `a flow whose link has no label and no condition is saved with an unlabelled link`() {
        signIn("PAR_W_ALL")
        // The first node's link keeps its target but has neither label nor condition, so no label
        // can be derived from a condition.
        val body = body("fnU$id").let { it.copy(nodes = listOf(it.nodes[0].copy(link = Link(null, null, "end", null)), it.nodes[1])) }
        create.handle(CreateFlowEvent(Flow("U$id", null, body), profile))
        // The body reads back unchanged, with no label made up.
        assertEquals(body, get("U$id").body)
    }

    @Test
    fun `an updated flow's history grows and its earlier version reads back`() {
        signIn("PAR_W_ALL")
        newFlow("H$id", description = "first")
        // The update changes the description and raises the condition's limit to "2".
        update.handle(UpdateFlowEvent(Flow("H$id", Description("second"), body("fnH$id", limit = "2")), profile))

        assertEquals(Description("second"), get("H$id").description)
        val changes = history.handle(GetFlowHistoryEvent("H$id", profile))
        // The history lists the newest change first: the update, then the creation.
        assertEquals(listOf(Operation.UPDATE, Operation.CREATE), changes.map { it.operation })
        assertEquals(listOf(true, false), changes.map { it.flow })
        // Each entry records the signed-in login, an open status and the flow's profile.
        assertTrue(changes.all { it.user == login && it.status == Status.OPEN && it.profileCode == profile })

        // The last entry is the creation, and its element id reads the first version, with limit
        // "1" and the derived label.
        val first = historical.handle(GetHistoricalFlowEvent(changes.last().elementId))
        assertEquals(Description("first"), first.description)
        assertEquals(body("fnH$id", label = "rate > 1"), first.body)

        // Updating a code that was never created fails rather than creating the flow.
        assertThrows<FlowNotFoundStudioException> { update.handle(UpdateFlowEvent(Flow("X$id"), profile)) }
    }

    @Test
    fun `a renamed flow answers to its new code only, a taken code is refused, and deleted flows are gone`() {
        signIn("PAR_W_ALL")
        newFlow("R$id")
        newFlow("S$id")
        rename.handle(RenameFlowEvent("R$id", "Q$id", profile))
        assertEquals(Description("about R$id"), get("Q$id").description)
        assertThrows<FlowNotFoundStudioException> { get("R$id") }
        // Reading R after the rename fails, so the rename replaces the code and keeps no alias.
        assertThrows<FlowNotFoundStudioException> { get("Q$id", head = true) } // renamed in the user's session, not published

        // "s$id" clashes with S regardless of case, and the exception carries the requested
        // spelling as its only argument.
        val refused = assertThrows<FlowAlreadyExistsStudioException> { rename.handle(RenameFlowEvent("Q$id", "s$id", profile)) }
        assertEquals(listOf("s$id"), refused.messageArgs.toList())
        // R no longer exists, so renaming it again fails.
        assertThrows<FlowNotFoundStudioException> { rename.handle(RenameFlowEvent("R$id", "P$id", profile)) }

        delete.handle(DeleteFlowsEvent(listOf("Q$id", "S$id"), profile))
        // Both flows are gone, so nothing with this id is counted.
        assertEquals(0, count.handle(CountFlowsEvent(CountFlowsEvent.Filters(code = id), profile)))
        assertThrows<FlowNotFoundStudioException> { get("S$id") }
        // Deleting an already deleted flow fails instead of being ignored.
        assertThrows<FlowNotFoundStudioException> { delete.handle(DeleteFlowsEvent(listOf("S$id"), profile)) }
        assertEquals(listOf(ElementOperation.CREATE, ElementOperation.DELETE), // the deletion too is in the user's session
            sessions.getWorkSession(false)!!.elements.filter { it.elementCode == "S$id" }.map { it.operation })
    }

    @Test
    fun `imported flows are created, skipped when unchanged, refused for a profile or an access-controlled tag without rights`() {
        signIn("PAR_W")
        createTag.handle(CreateTagEvent("I$id", null, false))
        createTag.handle(CreateTagEvent("J$id", null, true))
        // Builds an imported flow with the description "imported" plus its code, the given limit
        // and tags, and an optional target profile.
        fun imported(code: String, limit: String = "1", tags: List<String>? = null, profileCode: String? = null) =
            ImportedFlow(code, "imported $code", body("fn$code", limit), null, tags, profileCode)
        // Runs one import into the test profile, with `refused` naming profiles that may not be
        // written, and keeps one status per flow in input order.
        fun import(vararg flows: ImportedFlow, refused: Set<String?> = emptySet()) =
            import.handle(ImportFlowsEvent(flows.toList(), profile, refused)).results.map { it.status }

        // Both flows are new, so both are created and reported as INFO.
        assertEquals(listOf(ImportStatus.INFO, ImportStatus.INFO), import(imported("K$id", tags = listOf("I$id")), imported("L$id")))
        assertEquals(listOf("K$id"), codes(GetFlowsEvent.Filters(tags = setOf("I$id"))))
        assertEquals(body("fnL$id", label = "rate > 1"), get("L$id").body)
        assertThrows<FlowNotFoundStudioException> { get("L$id", head = true) } // imported into the user's session

        // K is identical to what was stored and is skipped; L has a new limit, so it is updated.
        assertEquals(listOf(ImportStatus.SKIP, ImportStatus.INFO), import(imported("K$id", tags = listOf("I$id")), imported("L$id", "5")))
        // The update from the import reached the stored condition.
        assertEquals("5", get("L$id").body!!.nodes[0].link!!.condition!![0].rightInputValue)

        // M targets a profile in the refused set, so M alone fails with an error naming that
        // profile.
        val result = import.handle(ImportFlowsEvent(listOf(imported("M$id", profileCode = "OTHER$id")), profile, setOf("OTHER$id"))).results
        assertEquals(ImportStatus.ERROR, result.single().status)
        assertEquals("No write access to profile: OTHER$id", result.single().message)

        // Tag J was created as access-controlled, and the user lacks the TAG_WRITE right, so N is
        // refused while O in the same batch is still created.
        val tagRefused = import.handle(ImportFlowsEvent(listOf(imported("N$id", tags = listOf("J$id")), imported("O$id")), profile, emptySet())).results
        assertEquals(listOf(ImportStatus.ERROR, ImportStatus.INFO), tagRefused.map { it.status })
        assertEquals("User $login has no TAG_WRITE right", tagRefused[0].message)
        // Three flows exist, K, L and O; neither M nor N was created.
        assertEquals(3, count.handle(CountFlowsEvent(CountFlowsEvent.Filters(code = id), profile)))
    }

    @Test
    fun `descriptors name the flows, functions and decision tables of a profile`() {
        signIn("PAR_W_ALL")
        newFlow("F$id")
        // The function and the table are created directly through the core services in the test
        // profile, so only the descriptor ports are under test.
        val function = functions.createOrUpdate(FunctionDto().also { it.name = "g$id"; it.type = "groovy" }, profile)
        val table = tables.create(ParameterDto().also { it.code = "t$id" }, Profile(profile))

        // The profile is random, so each list contains exactly what this test created in it.
        assertEquals(listOf("F$id"), flowDescriptors.handle(GetFlowsDescriptorsEvent(profile)).map { it.code })
        assertEquals(listOf(function.id to "g$id"), functionDescriptors.handle(GetFunctionsEvent(profile)).map { it.id to it.code })
        assertEquals(listOf(table.id to "t$id"), decisionTables.handle(GetDecisionTablesEvent(profile)).map { it.id to it.code })
    }
}
