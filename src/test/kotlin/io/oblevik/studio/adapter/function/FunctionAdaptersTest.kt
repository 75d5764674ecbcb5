/*
 * Runs the function ports of the live Spring application end to end for Groovy functions: create,
 * read, list, count, validate, rename, delete, export, import and read history. It also checks the
 * cached access-control tags of functions and flows. Every test makes its codes with unique, so
 * tests share the application's stored functions without clashing, and every profile-based call
 * gets the same profile. Exports are read back with readExport and turned into import items with
 * imported, so a round trip uses the columns the export writes. Tests that need a user put one in
 * the security context, and signOut clears it after each test.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.domain.mp.functions.FunctionArgumentDataType
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesPort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesPort
import io.oblevik.studio.app.exception.FunctionAlreadyExistsException
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.exception.FunctionWrongCodeStudioException
import io.oblevik.studio.app.exception.UnsupportedFunctionTypeStudioException
import io.oblevik.studio.app.function.dto.ValidateFunctionResult
import io.oblevik.studio.app.function.out.port.*
import io.oblevik.studio.app.function.usecases.ImportedFunction
import io.oblevik.studio.app.tag.out.port.CreateTagEvent
import io.oblevik.studio.app.tag.out.port.CreateTagPort
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.ArgumentType
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionDataType
import io.oblevik.studio.domain.function.vo.FunctionType
import java.io.ByteArrayInputStream
import java.util.UUID
import java.util.zip.ZipInputStream
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.data.domain.PageRequest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.context.SecurityContextHolder
import org.junit.jupiter.api.AfterEach

/**
 * Every port and manager comes by constructor injection from one Spring Boot context of
 * StudioApplication. All tests work on the same application state, so whatever one test creates
 * stays for the others and only the random codes keep them apart.
 */
@SpringBootTest(classes = [StudioApplication::class])
class FunctionAdaptersTest(
    @param:Autowired private val createPort: CreateFunctionPort,
    @param:Autowired private val updatePort: UpdateFunctionPort,
    @param:Autowired private val getPort: GetFunctionPort,
    @param:Autowired private val listingPort: GetFunctionListingPort,
    @param:Autowired private val countPort: CountFunctionsPort,
    @param:Autowired private val existPort: ExistFunctionPort,
    @param:Autowired private val renamePort: RenameFunctionPort,
    @param:Autowired private val deletePort: DeleteFunctionsPort,
    @param:Autowired private val extractPort: ExtractFunctionPort,
    @param:Autowired private val extractedDataPort: GetFunctionExtractedDataPort,
    @param:Autowired private val importPort: ImportFunctionsPort,
    @param:Autowired private val exportPort: ExportManyFunctionPort,
    @param:Autowired private val validateExportPort: ValidateExportManyFunctionPort,
    @param:Autowired private val exportHistoricalPort: ExportHistoricalFunctionPort,
    @param:Autowired private val historyPort: GetFunctionHistoryPort,
    @param:Autowired private val historicalPort: GetHistoricalFunctionPort,
    @param:Autowired private val validatePort: ValidateFunctionPort,
    @param:Autowired private val functionAccessPort: GetCachedFunctionAccessCategoriesPort,
    @param:Autowired private val flowAccessPort: GetCachedFlowAccessCategoriesPort,
    @param:Autowired private val createTagPort: CreateTagPort,
    @param:Autowired private val setTags: SetTagsPort,
    @param:Autowired private val functionManager: FunctionManager,
    @param:Autowired private val flowManager: FlowManager,
    @param:Autowired private val sessions: WorkSessionBinder,
) {
    private val profile = "FN"
    // Maps every FunctionType to true and is passed as the last argument of each create and update
    // event; the Python case copies it with PYTHON switched to false to get the unsupported-type
    // refusal.
    private val allTypes = FunctionType.entries.associateWith { true }

    // Appends the first ten hex digits of a random UUID with its dashes removed, so unique("fn_")
    // gives a 13-character code: fn_ followed by ten characters from 0-9 and a-f.
    private fun unique(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "").take(10)

    // Builds an argument with no third value; create and update both declare only the INTEGER
    // argument a.
    private fun arg(name: String, type: FunctionDataType) = Argument(Code(name), ArgumentType(type), null)

    // Creates a Groovy function under the shared profile with argument a and the given body,
    // tagged only when a set is passed.
    private fun create(code: String, body: String, tags: Set<String>? = null) = createPort.handle(
        CreateFunctionEvent(code, FunctionType.GROOVY, listOf(arg("a", FunctionDataType.INTEGER)), body, Description("adds one"), profile, tags, allTypes)
    )

    // Same type, argument and description as create but with null tags, so only the body differs
    // between the two history entries.
    private fun update(code: String, body: String) = updatePort.handle(
        UpdateFunctionEvent(code, FunctionType.GROOVY, listOf(arg("a", FunctionDataType.INTEGER)), body, Description("adds one"), profile, null, allTypes)
    )

    /** Reads an export as the import reads it: the workbook's rows, each with the body from its file in the zip. */
    private fun readExport(zip: ByteArray): Pair<List<Map<String, String>>, Map<String, String>> {
        // LinkedHashMap keeps the zip's entry order, keyed by entry name.
        val entries = LinkedHashMap<String, ByteArray>()
        // nextEntry returns null after the last entry, which ends the sequence; readBytes reads
        // only the current entry, so each body lands under its own name.
        ZipInputStream(ByteArrayInputStream(zip)).use { z -> generateSequence { z.nextEntry }.forEach { entries[it.name] = z.readBytes() } }
        // single fails the test unless the zip holds exactly one workbook entry.
        val workbook = XSSFWorkbook(ByteArrayInputStream(entries.entries.single { it.key.endsWith(".xlsx") }.value))
        val sheet = workbook.getSheetAt(0)
        // Row 0 is the header, and its texts become the keys of every row map.
        val header = sheet.getRow(0).map { it.stringCellValue }
        // Rows run from 1 to lastRowNum inclusive; an absent cell is read as an empty string
        // instead of being left out, so every row map has every header key.
        val rows = (1..sheet.lastRowNum).map { r -> header.withIndex().associate { (i, h) -> h to (sheet.getRow(r).getCell(i)?.stringCellValue ?: "") } }
        // Everything but the workbook comes back as text keyed by entry name, which is what a
        // row's FUNCTION cell points at.
        return rows to entries.filterKeys { !it.endsWith(".xlsx") }.mapValues { String(it.value) }
    }

    // Turns one exported row back into an import item, with the body passed separately and the
    // code taken from NAME unless another is given. Each FUNCTION_ARGS item such as a: integer
    // splits into name and type. A type containing a dot becomes a SPECIFIED_CLASS argument with
    // that class name, and any other type is upper-cased into the enum, so integer becomes
    // INTEGER. TAGS is split on commas and stripped of quotes: "t1","t2" gives t1 and t2, and an
    // empty cell gives no tags. getValue fails on a missing column, while DESCRIPTION and REGION
    // may be null.
    private fun imported(row: Map<String, String>, body: String, code: String = row.getValue("NAME")) = ImportedFunction(
        code, FunctionType.valueOf(row.getValue("TYPE").uppercase()),
        row.getValue("FUNCTION_ARGS").split(", ").map { it.split(": ") }.map { (name, type) ->
            if ('.' in type) FunctionFormalArgumentDto(FunctionArgumentDataType.SPECIFIED_CLASS, name).also { it.specifiedClassCanonicalName = type }
            else FunctionFormalArgumentDto(FunctionArgumentDataType.valueOf(type.uppercase()), name)
        },
        body, row["DESCRIPTION"], ImportedFunction.LogLevel.valueOf(row.getValue("LOG_LEVEL")), row["REGION"], null,
        row.getValue("TAGS").split(",").filter { it.isNotBlank() }.map { it.trim('"') }
    )

    @Test
    fun `a function created is found, listed, counted and known to exist, with the context argument first`() {
        val code = unique("fn_")
        create(code, "a + 1")

        // Reading it back shows ctx in front of a, though create declared only a.
        val function = getPort.handle(GetFunctionEvent(code, profile))
        assertEquals(listOf("ctx", "a"), function.arguments.map { it.code.code })
        assertEquals("a + 1", function.body.body)
        assertEquals(listOf(code), listingPort.handle(GetFunctionListingEvent(profile, GetFunctionListingEvent.Filters(code = code), PageRequest.of(0, 10))).map { it.code.code })
        // The body filter finds the text a + inside the stored a + 1 and counts 1, while b matches
        // nothing and counts 0.
        assertEquals(1, countPort.handle(CountFunctionsEvent(CountFunctionsEvent.Filters(code = code, body = "a +"), profile)))
        assertEquals(0, countPort.handle(CountFunctionsEvent(CountFunctionsEvent.Filters(code = code, body = "b"), profile)))
        // The upper-cased code still finds the function, and the result is the code as stored, so
        // the existence check ignores case.
        assertEquals(code, existPort.handle(ExistFunctionEvent(code.uppercase())).get())
        // The digest in the extracted data, keyed by code, equals the one on the function just
        // read.
        assertEquals(function.digest, extractedDataPort.handle(profile).getValue(code).digest)
        // The extract port returns bare workbook bytes, not a zip; row 0 is the header, so the
        // code sits in the first cell of row 1.
        XSSFWorkbook(ByteArrayInputStream(extractPort.handle(ExtractFunctionEvent(listOf(code), profile)))).use {
            assertEquals(code, it.getSheetAt(0).getRow(1).getCell(0).stringCellValue)
        }
        // With PYTHON mapped to false in the type map, creating a Python function is refused.
        assertThrows<UnsupportedFunctionTypeStudioException> {
            createPort.handle(CreateFunctionEvent(unique("fn_"), FunctionType.PYTHON, emptyList(), "1", Description(""), profile, null, allTypes + (FunctionType.PYTHON to false)))
        }
    }

    @Test
    fun `validation compiles the Groovy body and reports where it does not compile`() {
        assertEquals(emptyList<ValidateFunctionResult.Message>(), validatePort.handle(ValidateFunctionEvent(FunctionType.GROOVY, emptyList(), "return 1 + 2", profile)).messages)
        val broken = validatePort.handle(ValidateFunctionEvent(FunctionType.GROOVY, emptyList(), "def x = 1\nreturn (x +", profile)).messages.single()
        assertEquals(ValidateFunctionResult.MessageType.ERROR, broken.type)
        assertEquals(2, broken.lineNumber)

        val good = unique("fn_")
        val bad = unique("fn_")
        create(good, "a + 1")
        // Creation stores this body although it does not compile; only the export validation below
        // reports it.
        create(bad, "a +")
        // The export check reports per function; associateBy lets each function's messages be
        // looked up by code.
        val report = validateExportPort.handle(ValidateExportManyFunctionEvent(listOf(good, bad), profile)).functions.associateBy { it.code }
        assertTrue(report.getValue(good).messages.isEmpty())
        assertFalse(report.getValue(bad).messages.isEmpty())
    }

    // Several tests put a user in the thread's security context, and clearing it after each test
    // keeps one test's user from carrying into the next.
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    @Test
    fun `an export is a zip whose workbook lists the functions, and it imports back`() {
        // The export and the imports run as this random user holding PAR_W, whose name appears
        // later in an expected refusal text.
        SecurityContextHolder.getContext().authentication =
            UsernamePasswordAuthenticationToken(unique("user_"), null, listOf(SimpleGrantedAuthority("PAR_W")))
        val tag = unique("tag_")
        // Created with false as its last argument, unlike the tag this user is refused later on.
        createTagPort.handle(CreateTagEvent(tag, null, false))
        val code = unique("fn_")
        create(code, "a + 1", setOf(tag))

        val (rows, files) = readExport(exportPort.handle(ExportManyFunctionEvent(listOf(code), profile)))
        val row = rows.single()
        assertEquals(code, row["NAME"])
        // The TAGS cell writes each tag in double quotes.
        assertEquals("\"$tag\"", row["TAGS"])
        // The FUNCTION cell names the zip entry that holds the body.
        val body = files.getValue(row.getValue("FUNCTION"))
        assertEquals("a + 1", body)

        val copy = unique("fn_")
        // Three items from the same row: the unchanged body gives SKIP, the changed body a + 2
        // gives INFO, and the same row under the new code copy gives INFO.
        val result = importPort.handle(ImportFunctionsEvent(listOf(imported(row, body), imported(row, "a + 2"), imported(row, body, copy)), profile))
        assertEquals(listOf(ImportStatus.SKIP, ImportStatus.INFO, ImportStatus.INFO), result.functions.map { it.status })
        // The second item updated the existing function in place.
        assertEquals("a + 2", getPort.handle(GetFunctionEvent(code, profile)).body.body)
        val copied = getPort.handle(GetFunctionEvent(copy, profile))
        // The copy gets its tags from the TAGS cell and keeps ctx before a from FUNCTION_ARGS.
        assertEquals(setOf(tag), copied.categories)
        assertEquals(listOf("ctx", "a"), copied.arguments.map { it.code.code })

        // With a set holding only null as the third event argument, the same row that was skipped
        // before comes back as ERROR.
        val refused = importPort.handle(ImportFunctionsEvent(listOf(imported(row, body)), profile, setOf(null))).functions.single()
        assertEquals(ImportStatus.ERROR, refused.status)
        // The row with its ctx argument removed, which the import refuses for missing the context
        // argument.
        val noContext = imported(row, body).let { it.copy(args = it.args.filterNot { a -> a.name == "ctx" }) }
        // Created with true as its last argument; the current user, who holds only PAR_W, is
        // refused it in the batch below.
        val closedTag = unique("tag_").also { createTagPort.handle(CreateTagEvent(it, null, true)) }
        val user = SecurityContextHolder.getContext().authentication!!.name
        // One batch with two failing items and a good one: the failures do not stop the third
        // item, a fresh code, from importing with INFO, and the statuses come back in input order.
        val batch = importPort.handle(ImportFunctionsEvent(listOf(noContext, imported(row, body).copy(tags = listOf(closedTag)), imported(row, body, unique("fn_"))), profile))
        assertEquals(listOf(ImportStatus.ERROR, ImportStatus.ERROR, ImportStatus.INFO), batch.functions.map { it.status })
        // Each refusal explains itself in info: a message code for the missing ctx, and a sentence
        // naming the user for the tag.
        assertEquals(listOf("FUNCTION_ARGUMENT_MISSING_CTX", "User $user has no TAG_WRITE right"), batch.functions.take(2).map { it.info })
    }

    @Test
    fun `a function that would start a formula is left out of the export`() {
        val good = unique("fn_")
        val formula = unique("fn_")
        create(good, "a + 1")
        // The description starts with an equals sign, which a spreadsheet reads as a formula.
        createPort.handle(CreateFunctionEvent(formula, FunctionType.GROOVY, emptyList(), "1", Description("=HYPERLINK(1)"), profile, null, allTypes))

        // Both codes are asked for, but the workbook has a single row and the zip a single body
        // file.
        val (rows, files) = readExport(exportPort.handle(ExportManyFunctionEvent(listOf(good, formula), profile)))
        assertEquals(listOf(good), rows.map { it["NAME"] })
        // Body entries are named after the code with a .groovy suffix.
        assertEquals(setOf("$good.groovy"), files.keys)
    }

    @Test
    fun `history lists the changes, and each earlier version can be read and exported`() {
        val code = unique("fn_")
        create(code, "a + 1")
        // The update adds a second entry to the history.
        update(code, "a + 2")

        val history = historyPort.handle(GetFunctionHistoryEvent(code, profile))
        // Sorting by enum order makes the check independent of the order the history comes back
        // in.
        assertEquals(listOf(Operation.CREATE, Operation.UPDATE), history.map { it.operation }.sortedBy { it.ordinal })
        val first = history.single { it.operation == Operation.CREATE }
        // The elementId of the create entry reads the body as it was before the update.
        assertEquals("a + 1", historicalPort.handle(GetHistoricalFunctionEvent(first.elementId)).body.body)
        // The historical export uses the same zip layout as the normal export, so readExport can
        // read it.
        val (rows, files) = readExport(exportHistoricalPort.handle(ExportHistoricalFunctionEvent(first.elementId, code)))
        assertEquals("a + 1", files.getValue(rows.single().getValue("FUNCTION")))
        // Int.MAX_VALUE serves as an id that no history entry has.
        assertThrows<HistoricalFunctionNotFoundException> { historicalPort.handle(GetHistoricalFunctionEvent(Int.MAX_VALUE)) }
    }

    @Test
    fun `a function is renamed under a free valid code only, and deleted`() {
        val code = unique("fn_")
        val other = unique("fn_")
        create(code, "a + 1")
        create(other, "a + 1")
        // Renaming onto a code another function already holds is refused.
        assertThrows<FunctionAlreadyExistsException> { renamePort.handle(RenameFunctionEvent(code, other, profile)) }
        // A code containing spaces is refused as a wrong code.
        assertThrows<FunctionWrongCodeStudioException> { renamePort.handle(RenameFunctionEvent(code, "no spaces", profile)) }

        val renamed = unique("fn_")
        // A free valid code succeeds, and the body moves with it.
        renamePort.handle(RenameFunctionEvent(code, renamed, profile))
        assertEquals("a + 1", getPort.handle(GetFunctionEvent(renamed, profile)).body.body)
        // After the rename the old code no longer exists.
        assertFalse(existPort.handle(ExistFunctionEvent(code)).isPresent)

        deletePort.handle(DeleteFunctionsEvent(listOf(renamed), profile))
        // After deletion, reading the code fails with not found.
        assertThrows<FunctionNotFoundStudioException> { getPort.handle(GetFunctionEvent(renamed, profile)) }
    }

    @Test
    fun `the access-control tags of a function and of a flow are read from the cache`() {
        // One access-control tag, shared by the function and the flow below.
        val secret = TagDto(name = unique("ac_"), isAccessControl = true)
        // Created directly through the core managers rather than the studio ports; the flow also
        // carries an ordinary tag.
        val function = functionManager.createOrUpdate(FunctionDto().apply { name = unique("fn_"); type = "groovy"; categories = listOf(secret) }, null)
        val flow = flowManager.createOrUpdate(FunctionDto().apply { name = unique("fl_"); type = "flow"; categories = listOf(secret, TagDto(name = unique("t_"))) }, null)

        // The cache lists the function's access-control tag among its write-access tags and the
        // flow's among its read-access tags; the flow's ordinary tag is left out.
        assertEquals(listOf(secret.name), functionAccessPort.handle(GetCachedFunctionAccessCategoriesEvent(function.name))?.codeWriteAccess)
        assertEquals(listOf(secret.name), flowAccessPort.handle(GetCachedFlowAccessCategoriesEvent(flow.name))?.codeReadAccess)

        // A user with no authorities is set before the work done in a bound session.
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken(unique("user_"), null, emptyList())
        // computeWithBoundSession returns the block's value, here the pair of function and flow
        // created inside the session.
        val (drafted, untagged) = sessions.computeWithBoundSession(true) {
            functionManager.createOrUpdate(FunctionDto().apply { name = unique("fn_"); type = "groovy"; categories = listOf(secret) }, null) to
                flowManager.createOrUpdate(FunctionDto().apply { name = unique("fl_"); type = "flow" }, null)
        }
        // A function created inside the session is still found in the cache afterwards, with its
        // access tag.
        assertEquals(listOf(secret.name), functionAccessPort.handle(GetCachedFunctionAccessCategoriesEvent(drafted.name))?.codeReadAccess)
        // A flow with no tags gives an empty list, not null.
        assertEquals(emptyList<String>(), flowAccessPort.handle(GetCachedFlowAccessCategoriesEvent(untagged.name))?.codeWriteAccess)
    }

    @Test
    fun `a function and a flow tagged in the work session they were created in give the session's latest tags`() {
        val vip = unique("Vip")
        // Created with true as its last argument, like the tag a PAR_W user was refused in the
        // import test; here the user holds PAR_W_ALL.
        createTagPort.handle(CreateTagEvent(vip, null, true))
        SecurityContextHolder.getContext().authentication =
            UsernamePasswordAuthenticationToken(unique("user_"), null, listOf(SimpleGrantedAuthority("PAR_W_ALL")))
        val function = unique("fee")
        val flow = unique("feeFlow")
        // Each item is created and then tagged in the same session, so its tags change after
        // creation.
        sessions.computeWithBoundSession(true) {
            create(function, "return 10")
            setTags.handle(SetTagsEvent(SetTagsEvent.Type.FUNCTION, listOf(SetTagsEvent.Element(function, setOf(vip))), false, null))
            flowManager.createOrUpdate(FunctionDto().apply { name = flow; type = "flow" }, null)
            setTags.handle(SetTagsEvent(SetTagsEvent.Type.FLOW, listOf(SetTagsEvent.Element(flow, setOf(vip))), false, null))
        }
        // The cache shows the tag set after creation, not the empty tags the function was created
        // with.
        assertEquals(listOf(vip), functionAccessPort.handle(GetCachedFunctionAccessCategoriesEvent(function))?.codeWriteAccess)
        assertEquals(listOf(vip), flowAccessPort.handle(GetCachedFlowAccessCategoriesEvent(flow))?.codeReadAccess)
    }
}
