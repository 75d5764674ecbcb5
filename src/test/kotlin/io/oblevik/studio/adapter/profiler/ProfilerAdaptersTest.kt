/*
 * Integration tests check the profiler ports, which mostly come as get-and-clear pairs, against
 * counts and caches filled by real calls. The tests call core services directly: the data source,
 * the parameter and function managers, ParamService, FunctionCacheManager, CallStackProfiler, the
 * domain cache and the region service. They then read the resulting invoke and load counts, cache
 * contents and SHA-1 checks back through the ports. Random names let one test's entries be picked
 * out of statistics that the whole context shares. Clear ports empty an entire statistic, so
 * within a test, assertions made after a clear see only later calls.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.core.mp.api.dto.InputLevelDto
import io.oblevik.core.mp.api.dto.OutputLevelDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.manager.FunctionCacheManager
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.region.RegionService
import io.oblevik.core.mp.smartparam.proxy.ParamService
import io.oblevik.runtime.profiler.callstack.CallStackProfiler
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent.ElementType
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.app.profiler.dto.ProfilerStats
import io.oblevik.studio.app.profiler.out.port.*
import java.util.UUID
import javax.sql.DataSource
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

@SpringBootTest(classes = [StudioApplication::class])
class ProfilerAdaptersTest(
    @param:Autowired private val domainCache: DomainCacheServiceWrapper,
    @param:Autowired private val getJdbcUsagePort: GetJdbcUsagePort,
    @param:Autowired private val clearJdbcUsagePort: ClearJdbcUsagePort,
    @param:Autowired private val getDecisionTablesStatsPort: GetDecisionTablesStatsPort,
    @param:Autowired private val clearDecisionTablesStatsPort: ClearDecisionTablesStatsPort,
    @param:Autowired private val getFunctionsStatsPort: GetFunctionsStatsPort,
    @param:Autowired private val clearFunctionsStatsPort: ClearFunctionsStatsPort,
    @param:Autowired private val getFlowsStatsPort: GetFlowsStatsPort,
    @param:Autowired private val clearFlowsStatsPort: ClearFlowsStatsPort,
    @param:Autowired private val getDomainStatsPort: GetDomainStatsPort,
    @param:Autowired private val clearDomainStatsPort: ClearDomainStatsPort,
    @param:Autowired private val getDecisionTablesCacheStatePort: GetDecisionTablesCacheStatePort,
    @param:Autowired private val getPreparedDecisionTablesCacheStatePort: GetPreparedDecisionTablesCacheStatePort,
    @param:Autowired private val clearPreparedDecisionTablesCachePort: ClearPreparedDecisionTablesCachePort,
    @param:Autowired private val getFunctionsCacheStatePort: GetFunctionsCacheStatePort,
    @param:Autowired private val getCompiledFunctionsCacheStatePort: GetCompiledFunctionsCacheStatePort,
    @param:Autowired private val clearCompiledFunctionsCachePort: ClearCompiledFunctionsCachePort,
    @param:Autowired private val getVersionsCacheStatePort: GetVersionsCacheStatePort,
    @param:Autowired private val verifyDecisionTablesSha1Port: VerifyDecisionTablesSha1Port,
    @param:Autowired private val repairDecisionTablesSha1Port: RepairDecisionTablesSha1Port,
    @param:Autowired private val dataSource: DataSource,
    @param:Autowired private val parameterManager: ParameterManager,
    @param:Autowired private val paramService: ParamService,
    @param:Autowired private val functionManager: FunctionManager,
    @param:Autowired private val functionCacheManager: FunctionCacheManager,
    @param:Autowired private val callStackProfiler: CallStackProfiler,
    @param:Autowired private val regionService: RegionService,
) {
    // Adds the first ten characters of a dashless UUID to the prefix, for example dt_ followed by
    // ten hex characters.
    private fun unique(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "").take(10)

    // Builds a table with one input level, in, and one output level, out, under no profile. Each
    // row array holds the input value, then the output value.
    private fun table(rows: List<Array<out String?>>): ParameterDto {
        val dto = ParameterDto().apply {
            code = unique("dt_")
            inputLevels = mutableListOf(InputLevelDto().apply { code = "in" })
            outputLevels = mutableListOf(OutputLevelDto().apply { code = "out" })
        }
        val created = parameterManager.createParameter(dto, null)!!
        parameterManager.addRows(created.id, rows)
        return created
    }

    private fun function(type: String, body: String) =
        functionManager.createOrUpdate(FunctionDto().apply { name = unique("fn_"); this.type = type; impl.body = body }, null)

    // Gives the count for one key, or 0 when the key is not listed, so a check for 0 after a clear
    // passes whether the entry was removed or zeroed.
    private fun List<ProfilerStats>.count(key: String) = firstOrNull { it.key == key }?.count ?: 0

    @Test
    fun `JDBC usage counts the statements run through the data source, until cleared`() {
        // The nanoTime remainder changes the SQL text between runs, so its usage entry is unlikely
        // to be an old one. It runs twice, on two connections.
        val sql = "SELECT 1 + ${System.nanoTime() % 1000} AS one"
        repeat(2) { dataSource.connection.use { c -> c.createStatement().use { it.executeQuery(sql).close() } } }
        val prepared = "SELECT CAST(? AS INT) + ${System.nanoTime() % 1000}"
        // The prepared statement is expected to be counted once under its text, with the ?
        // placeholder in it.
        dataSource.connection.use { c -> c.prepareStatement(prepared).use { it.setInt(1, 1); it.executeQuery().close() } }

        val usage = getJdbcUsagePort.handle(GetJdbcUsageEvent)
        assertEquals(2L, usage.single { it.sql == sql }.count)
        assertEquals(1L, usage.single { it.sql == prepared }.count)
        clearJdbcUsagePort.handle(ClearJdbcUsageEvent)
        assertTrue(getJdbcUsagePort.handle(GetJdbcUsageEvent).none { it.sql == sql || it.sql == prepared })
    }

    @Test
    fun `evaluating a decision table loads it once into the prepared cache and counts each call`() {
        // Row order is a→1, *→9, b→2, where * matches any input. So "a" returns 1 and 9, and "b"
        // returns 9 and 2, each in table order.
        val dt = table(listOf(arrayOf("a", "1"), arrayOf("*", "9"), arrayOf("b", "2")))
        assertEquals(listOf(listOf("1"), listOf("9")), paramService.get(dt.code, "a"))
        assertEquals(listOf(listOf("9"), listOf("2")), paramService.get(dt.code, "b"))

        val stats = getDecisionTablesStatsPort.handle(GetDecisionTablesStatsEvent)
        // Two calls count as two invokes but only one load, because the second call finds the
        // table in the prepared cache.
        assertEquals(listOf(2L, 1L), listOf(stats.invokeStats.count(dt.code), stats.loadStats.count(dt.code)))
        val prepared = getPreparedDecisionTablesCacheStatePort.handle(GetPreparedDecisionTablesCacheStateEvent).single { it.key == dt.code }
        // The prepared entry has the table's id, three rows, one input level and one output level.
        assertEquals(listOf(dt.id, 3, 1, 1), listOf(prepared.id, prepared.entriesCount, prepared.inputLevels, prepared.outputLevels))
        // The decision-table cache lists the table's id, as a string, under its code.
        assertEquals(listOf(dt.id.toString()), getDecisionTablesCacheStatePort.handle(GetDecisionTablesCacheStateEvent).single { it.code == dt.code }.params)

        clearPreparedDecisionTablesCachePort.handle(ClearPreparedDecisionTablesCacheEvent)
        assertTrue(getPreparedDecisionTablesCacheStatePort.handle(GetPreparedDecisionTablesCacheStateEvent).none { it.key == dt.code })
        // After the prepared cache is cleared, one more call has to load the table again, which
        // raises the load count to 2.
        paramService.get(dt.code, "a")
        assertEquals(2L, getDecisionTablesStatsPort.handle(GetDecisionTablesStatsEvent).loadStats.count(dt.code))

        clearDecisionTablesStatsPort.handle(ClearDecisionTablesStatsEvent)
        val cleared = getDecisionTablesStatsPort.handle(GetDecisionTablesStatsEvent)
        // Clearing the statistics empties both lists for every table, not just this one.
        assertTrue(cleared.invokeStats.isEmpty() && cleared.loadStats.isEmpty())
    }

    @Test
    fun `running functions compiles each once into the compiled cache and counts each call`() {
        val groovy = function("groovy", "x * 2")
        val rhino = function("rhino", "function f(x) { return x + 1; }")
        assertEquals(listOf(8, 10), listOf(4, 5).map { functionCacheManager.invoke(groovy.name, mapOf("x" to it)) })
        assertEquals(3.0, (functionCacheManager.invoke(rhino.name, mapOf("x" to 2)) as Number).toDouble())

        val stats = getFunctionsStatsPort.handle(GetFunctionsStatsEvent)
        // Groovy is invoked twice but loaded once; rhino is invoked once.
        assertEquals(listOf(2L, 1L, 1L), listOf(stats.invokeStats.count(groovy.name), stats.loadStats.count(groovy.name), stats.invokeStats.count(rhino.name)))
        val compiled = getCompiledFunctionsCacheStatePort.handle(GetCompiledFunctionsCacheStateEvent)
        // A compiled groovy entry is named after the function plus .groovy and carries the body's
        // String.hashCode.
        assertTrue(compiled.groovy.any { it.name == "${groovy.name}.groovy" && it.hash == "x * 2".hashCode() })
        assertTrue(compiled.rhino.any { it.hash == rhino.impl.body.hashCode() })
        assertEquals(listOf(groovy.id.toString()), getFunctionsCacheStatePort.handle(GetFunctionsCacheStateEvent).single { it.code == groovy.name }.all)

        clearCompiledFunctionsCachePort.handle(ClearCompiledFunctionsCacheEvent)
        val emptied = getCompiledFunctionsCacheStatePort.handle(GetCompiledFunctionsCacheStateEvent)
        // Clearing the compiled cache empties both the groovy and the rhino lists, and clearing
        // the function stats brings this function's invoke count to 0.
        assertTrue(emptied.groovy.isEmpty() && emptied.rhino.isEmpty())
        clearFunctionsStatsPort.handle(ClearFunctionsStatsEvent)
        assertEquals(0L, getFunctionsStatsPort.handle(GetFunctionsStatsEvent).invokeStats.count(groovy.name))
    }

    @Test
    fun `flows are counted apart from functions and cleared apart from them`() {
        val step = function("groovy", "'done'")
        val flow = unique("flow_")
        // Runs the function inside a FLOW frame. The flow is counted under {FLOW} plus its name in
        // the flow stats and never in the function stats, while the inner call still counts as a
        // function invoke.
        callStackProfiler.profile(flow, ElementType.FLOW) { functionCacheManager.invoke(step.name, emptyMap()) }

        assertEquals(1L, getFlowsStatsPort.handle(GetFlowsStatsEvent).invokeStats.count("{FLOW}$flow"))
        assertTrue(getFunctionsStatsPort.handle(GetFunctionsStatsEvent).invokeStats.none { it.key.startsWith("{FLOW}") })
        clearFlowsStatsPort.handle(ClearFlowsStatsEvent)
        assertTrue(getFlowsStatsPort.handle(GetFlowsStatsEvent).invokeStats.isEmpty())
        // Clearing the flow stats leaves the function counts alone: the step is still at 1.
        assertEquals(1L, getFunctionsStatsPort.handle(GetFunctionsStatsEvent).invokeStats.count(step.name))
    }

    @Test
    fun `domain stats are what the domain cache profiler counted, until cleared`() {
        // A unique bracketed path makes its entry easy to find; two lookups give a count of 2.
        val path = unique("/policy[") + "]"
        repeat(2) { domainCache.getDomain(path, "P") }
        assertEquals(2L, getDomainStatsPort.handle(GetDomainStatsEvent).single { it.code == path }.count)
        clearDomainStatsPort.handle(ClearDomainStatsEvent)
        assertTrue(getDomainStatsPort.handle(GetDomainStatsEvent).isEmpty())
    }

    @Test
    fun `the versions cache holds the region versions`() {
        val region = unique("REG_")
        // A region saved with initial version 1 is expected in the versions cache as version 1,
        // marked active.
        regionService.save(RegionDto(code = region, initialVersion = "1"))
        val version = getVersionsCacheStatePort.handle(GetVersionsCacheStateEvent).single { it.regionCode == region }
        assertEquals(listOf("1", true), listOf(version.number, version.active))
    }

    @Test
    fun `SHA-1 verification finds a table whose stored digest is wrong, and repair puts it right`() {
        val dt = table(listOf(arrayOf("a", "1"), arrayOf("b", "2")))
        // Overwrites the stored digest of the table's version, so it no longer matches the table's
        // content.
        parameterManager.versions.byId(dt.id)!!.digest = "tampered"

        val verified = verifyDecisionTablesSha1Port.handle(VerifyDecisionTablesSha1Event)
        // The check finds one bad table and two bad entries, matching the table's two rows.
        assertEquals(listOf(1, 2), listOf(verified.incorrectParams, verified.incorrectEntries))
        // Repair reports fixing as many tables as the check found.
        assertEquals(verified.incorrectParams, repairDecisionTablesSha1Port.handle(RepairDecisionTablesSha1Event).incorrectParams)
        val after = verifyDecisionTablesSha1Port.handle(VerifyDecisionTablesSha1Event)
        // Afterwards no table is wrong, and the correct count has grown by one, the repaired
        // table.
        assertEquals(listOf(0, verified.correctParams + 1), listOf(after.incorrectParams, after.correctParams))
    }
}
