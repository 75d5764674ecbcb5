/*
 * Integration tests of the tag ports. They cover creating, renaming and deleting tags, listing
 * with usage details, and which tags a user may apply according to granted authorities. They also
 * cover replacing the tags of functions, tables and flows, including every version of a region,
 * and a spreadsheet export that is imported back. Tag and element names end with a per-instance
 * random id. signIn sets the authorities for a test, and they are cleared after each test.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.domain.DomainProfileService
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.region.RegionService
import io.oblevik.core.mp.service.tag.TagService
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.exception.TagCannotBeDeletedException
import io.oblevik.studio.app.exception.TagNotFoundException
import io.oblevik.studio.app.exception.UnauthorizedTagsUsageException
import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.app.tag.out.port.*
import io.oblevik.studio.app.tag.out.port.SetTagsEvent.Element
import io.oblevik.studio.app.tag.out.port.SetTagsEvent.Type
import io.oblevik.studio.domain.tag.Tag
import io.oblevik.studio.domain.tag.TagImportResult
import io.oblevik.studio.domain.tag.TagWithDetails
import java.io.ByteArrayInputStream
import java.util.UUID
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class TagAdaptersTest {

    @Autowired lateinit var createTag: CreateTagPort
    @Autowired lateinit var updateTag: UpdateTagPort
    @Autowired lateinit var deleteTag: DeleteTagPort
    @Autowired lateinit var getTags: GetTagListPort
    @Autowired lateinit var availableTags: GetAvailableTagsPort
    @Autowired lateinit var setTags: SetTagsPort
    @Autowired lateinit var importTag: ImportTagPort
    @Autowired lateinit var exportTags: ExportTagListPort
    @Autowired lateinit var tags: TagService
    @Autowired lateinit var tables: ParameterManager
    @Autowired lateinit var functions: FunctionManager
    @Autowired lateinit var flows: FlowManager
    @Autowired lateinit var regions: RegionService
    @Autowired lateinit var profiles: DomainProfileService
    @Autowired lateinit var perspective: PerspectiveProviderWrapper

    private val id = UUID.randomUUID().toString().take(8)

    /**
     * Each right becomes a granted authority of the user tags-<id>; no rights gives no
     * authorities.
     */
    private fun signIn(vararg rights: String) {
        SecurityContextHolder.getContext().authentication =
            UsernamePasswordAuthenticationToken("tags-$id", null, rights.map { SimpleGrantedAuthority(it) })
    }

    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * The description defaults to "about <name>"; a null can be passed for a tag without one.
     */
    private fun create(name: String, accessControl: Boolean = false, description: String? = "about $name") =
        createTag.handle(CreateTagEvent(name, description, accessControl))

    /**
     * With true, each entry carries usage details such as used. Null when the tag is not listed,
     * or when more than one entry matches.
     */
    private fun listed(name: String): TagWithDetails? = getTags.handle(GetTagListEvent(true)).singleOrNull { it.tag.name == name }

    /**
     * Each tag name is looked up in the tag service, and get() fails if it is absent. The profile
     * defaults to null.
     */
    private fun function(code: String, vararg tagNames: String, profile: String? = null): FunctionDto =
        functions.createOrUpdate(FunctionDto().also { f -> f.name = code; f.categories = tagNames.map { tags[it].get() } }, profile)

    @Test
    fun `a created tag is listed and another of the same name is refused`() {
        create("A$id", accessControl = true)
        // With false, the list entries carry no details, so the second field is null.
        assertEquals(TagWithDetails(Tag("A$id", "about A$id", true), null), getTags.handle(GetTagListEvent(false)).single { it.tag.name == "A$id" })
        assertEquals(false, listed("A$id")!!.used)
        // "a<id>" differs from "A<id>" only in case and is still refused, so names clash
        // regardless of case.
        assertThrows<TagExistsException> { create("a$id") }
    }

    @Test
    fun `a tag is changed unless it is used or its new name is taken`() {
        create("B$id")
        create("C$id")
        // Renames B to B2, with description "new" and access control switched on.
        updateTag.handle(UpdateTagEvent("B$id", "B2$id", "new", true))
        assertEquals(Tag("B2$id", "new", true), listed("B2$id")!!.tag)
        assertNull(listed("B$id"))
        // "c<id>" collides with the existing C<id> by case only.
        assertThrows<TagExistsException> { updateTag.handle(UpdateTagEvent("B2$id", "c$id", null, false)) }

        // Tagging a function with C makes C used, and a used tag cannot be changed.
        function("f$id", "C$id")
        assertEquals(true, listed("C$id")!!.used)
        assertThrows<TagIsUsedUpdateException> { updateTag.handle(UpdateTagEvent("C$id", "C3$id", null, false)) }
    }

    @Test
    fun `a tag is deleted unless a decision table, a function or a profile uses it`() {
        // D stays unused, while E, F and G are each given one user below.
        listOf("D", "E", "F", "G").forEach { create("$it$id") }
        deleteTag.handle(DeleteTagEvent("D$id", null))
        assertNull(listed("D$id"))
        assertThrows<TagNotFoundException> { deleteTag.handle(DeleteTagEvent("D$id", null)) }

        // E is used by a table, F by a function, and G by a profile, as its third constructor
        // argument.
        tables.createParameter(ParameterDto().also { it.code = "t$id"; it.categories = listOf(tags["E$id"].get()) }, null)
        function("f$id", "F$id")
        profiles.save(DomainProfileDto("p$id", null, "G$id", false, false, false, false, false, false, false))
        listOf("E" to "decision tables: t$id", "F" to "functions: f$id", "G" to "profiles: p$id").forEach { (tag, usage) ->
            val refused = assertThrows<TagCannotBeDeletedException> { deleteTag.handle(DeleteTagEvent("$tag$id", null)) }
            // The refusal message ends with the kind of user and its code, for example "functions:
            // f<id>". The tag stays listed.
            assertTrue(refused.message!!.endsWith(usage), refused.message)
            assertNotNull(listed("$tag$id"))
        }
    }

    @Test
    fun `available tags follow the user's write rights`() {
        create("H$id")
        create("I$id", accessControl = true)
        create("J$id", accessControl = true)
        fun mine() = availableTags.handle().filter { it.endsWith(id) }.toSet()

        // The all-tables write right covers every tag, controlled or not.
        signIn("PAR_W_ALL")
        assertEquals(setOf("H$id", "I$id", "J$id"), mine())
        // A plain write right gives the open tag H. A right named after a tag in upper case adds
        // that controlled tag: with id "3f9a1c2b" it is PAR_W_CAT_I3F9A1C2B, which adds I.
        signIn("PAR_W", "PAR_W_CAT_I${id.uppercase()}")
        assertEquals(setOf("H$id", "I$id"), mine())
        // With only read rights, H is not offered; the tag-specific right still grants J.
        signIn("PAR_R", "PAR_W_CAT_J${id.uppercase()}")
        assertEquals(setOf("J$id"), mine())
    }

    @Test
    fun `set tags replace the tags of a function, a decision table and a flow`() {
        create("K$id")
        create("L$id")
        create("M$id", accessControl = true)
        function("f$id", "K$id")
        tables.createParameter(ParameterDto().also { it.code = "t$id" }, null)
        // The flow is stored through the flow manager, as a function of type flow.
        flows.createOrUpdate(FunctionDto().also { it.name = "w$id"; it.type = "flow" }, null)

        // A plain write right may apply the open tags K and L, but not the controlled M.
        signIn("PAR_W")
        // The third argument, false, limits the change to the current element; the all-versions
        // test sets it true together with a profile.
        setTags.handle(SetTagsEvent(Type.FUNCTION, listOf(Element("f$id", setOf("L$id"))), false, null))
        setTags.handle(SetTagsEvent(Type.DECISION_TABLE, listOf(Element("t$id", setOf("K$id", "L$id"))), false, null))
        setTags.handle(SetTagsEvent(Type.FLOW, listOf(Element("w$id", setOf("K$id"))), false, null))
        // Setting replaces the tags: K is gone from the function and only L remains.
        assertEquals(listOf("L$id"), perspective.getFunctionOrThrow("f$id").categoriesNames)
        assertEquals(setOf("K$id", "L$id"), perspective.getParameterOrThrow("t$id").categoriesNames.toSet())
        assertEquals(listOf("K$id"), perspective.getFlowOrThrow("w$id").categoriesNames)
        assertEquals(true, listed("L$id")!!.used) // used in the user's open session only

        val refused = assertThrows<UnauthorizedTagsUsageException> {
            setTags.handle(SetTagsEvent(Type.FUNCTION, listOf(Element("f$id", setOf("K$id", "M$id"))), false, null))
        }
        // Only the tags the user may not apply are reported, so K is absent from the set.
        assertEquals(setOf("M$id"), refused.tags)
        // The refused call changed nothing: the function still has only L.
        assertEquals(listOf("L$id"), perspective.getFunctionOrThrow("f$id").categoriesNames)
    }

    @Test
    fun `tags set in all versions reach the decision table and the function in each version of their region`() {
        create("O$id")
        val profile = "p$id"
        // The region starts at version 1, and version 2 is added below; the table and the function
        // are attached to both versions.
        regions.save(RegionDto(code = "r$id", profileCode = profile, initialVersion = "1"))
        val region = regions.getByCode("r$id", profile)!!
        regions.addVersion(RegionVersionDto(number = "2", regionId = region.id))
        val versions = regions.getRegionVersion(region.id)!!
        tables.attachToVersions(tables.createParameter(ParameterDto().also { it.code = "u$id" }, profile)!!.id, versions)
        functions.attachToVersions(function("g$id", profile = profile).id, versions)

        signIn("PAR_W_ALL")
        // true with the profile applies the tag in every version of the element's region.
        setTags.handle(SetTagsEvent(Type.DECISION_TABLE, listOf(Element("u$id", setOf("O$id"))), true, profile))
        setTags.handle(SetTagsEvent(Type.FUNCTION, listOf(Element("g$id", setOf("O$id"))), true, profile))
        listOf("1", "2").forEach { version ->
            val table = perspective.getHeadParameterForVersion("u$id", "r$id", version, profile)
            // Each version's head element is looked up and then passed through the session check
            // before its tags are compared.
            assertEquals(listOf("O$id"), perspective.checkSession(table, "u$id", version, null, profile)!!.categoriesNames)
            val function = perspective.getHeadFunctionForVersion("g$id", "r$id", version, profile)
            assertEquals(listOf("O$id"), perspective.checkSession(function, "g$id", version, null, profile)!!.categoriesNames)
        }
    }

    @Test
    fun `exported tags are read back from the workbook and imported`() {
        create("P$id", description = "first")
        create("Q$id", accessControl = true, description = null)
        // The export is read as an xlsx workbook.
        val workbook = XSSFWorkbook(ByteArrayInputStream(exportTags.handle().content))
        // The second sheet is very hidden and holds the marker "TAG" in its first cell.
        assertTrue(workbook.isSheetVeryHidden(1))
        assertEquals("TAG", workbook.getSheetAt(1).getRow(0).getCell(0).stringCellValue)
        // Rows after the header hold name, description and access control. An empty description
        // cell is read as null.
        val exported = workbook.getSheetAt(0).drop(1)
            .map { Tag(it.getCell(0).stringCellValue, it.getCell(1).stringCellValue.ifEmpty { null }, it.getCell(2).booleanCellValue) }
            .filter { it.name.endsWith(id) }
        assertEquals(listOf(Tag("P$id", "first", false), Tag("Q$id", null, true)), exported)

        // Q is deleted and P's description edited, so the import must recreate Q and restore P's
        // text.
        deleteTag.handle(DeleteTagEvent("Q$id", null))
        updateTag.handle(UpdateTagEvent("P$id", "P$id", "edited", false))
        val results = exported.map { importTag.handle(ImportTagEvent(it)) }
        // Results follow the order of the rows, and each is reported by the tag's name.
        assertEquals(listOf("P$id", "Q$id"), results.map { it.code })
        assertTrue(results.all { it.status == TagImportResult.Status.OK })
        assertEquals(exported, exported.map { listed(it.name)!!.tag })
    }
}
