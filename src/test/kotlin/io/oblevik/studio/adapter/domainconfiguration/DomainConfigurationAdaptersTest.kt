/*
 * Drives the domain configuration adapters over a small domain model set up in a fresh profile for
 * each test. Elements are addressed by paths such as /products[P1]/coverages[C1]. They are created
 * through the header port after the target collection's id has been looked up, and read back
 * through the element, details, collection and tree ports. The tests cover updates and renames,
 * cloning, references and deletions, region filtering, and an XML export imported into a second
 * profile. The tree is flattened to strings of node type and full path, so whole trees compare in
 * one assertion.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeActions
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationCloneElementException
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationElementNotFoundException
import io.oblevik.studio.adapter.domainconfiguration.exception.InvalidDomainConfigurationElementPathException
import io.oblevik.studio.app.domainconfiguration.out.port.*
import io.oblevik.studio.app.exception.DomainConfigurationElementNotFoundStudioException
import io.oblevik.studio.app.region.out.port.AttachToRegionEvent
import io.oblevik.studio.app.region.out.port.AttachToRegionPort
import io.oblevik.studio.app.region.out.port.CreateRegionEvent
import io.oblevik.studio.app.region.out.port.CreateRegionPort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType.PARAMETER
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType.VALUE
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails.AttributeValue
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNodeType.REFERENCE
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

/**
 * Ports are field-injected into lateinit properties, which must not be read before Spring sets
 * them.
 */
@SpringBootTest(classes = [StudioApplication::class])
class DomainConfigurationAdaptersTest {

    @Autowired lateinit var types: DomainTypeServiceWrapper
    @Autowired lateinit var getTree: GetDomainConfigurationTreePort
    @Autowired lateinit var getElement: GetDomainConfigurationElementPort
    @Autowired lateinit var getDetails: GetDomainConfigurationElementDetailsPort
    @Autowired lateinit var getCollection: GetDomainConfigurationCollectionDetailsPort
    @Autowired lateinit var getAttribute: GetDomainConfigurationAttributePort
    @Autowired lateinit var getAttributeTree: GetDomainConfigurationAttributeTreePort
    @Autowired lateinit var getReferable: GetDomainConfigurationReferableElementsPort
    @Autowired lateinit var getCopyable: GetDomainConfigurationCopyableElementsPort
    @Autowired lateinit var createHeader: CreateDomainConfigurationElementHeaderPort
    @Autowired lateinit var updateHeader: UpdateDomainConfigurationElementHeaderPort
    @Autowired lateinit var update: UpdateDomainConfigurationElementPort
    @Autowired lateinit var clone: CloneDomainConfigurationElementPort
    @Autowired lateinit var createReference: CreateDomainConfigurationElementReferencePort
    @Autowired lateinit var deleteReference: DeleteDomainConfigurationElementReferencePort
    @Autowired lateinit var deleteElement: DeleteDomainConfigurationElementPort
    @Autowired lateinit var deleteAll: DeleteDomainConfigurationPort
    @Autowired lateinit var export: ExportDomainConfigurationPort
    @Autowired lateinit var verifyImport: VerifyImportDomainConfigurationPort
    @Autowired lateinit var import: ImportDomainConfigurationPort
    @Autowired lateinit var createRegion: CreateRegionPort
    @Autowired lateinit var attach: AttachToRegionPort

    /** A profile whose root holds products; a product holds coverages and may reference coverages as "linked". */
    private fun profile(): String {
        // The profile code is DC plus eight uppercased UUID characters, so every test gets its own
        // profile.
        val profile = Profile("DC" + UUID.randomUUID().toString().take(8).uppercase())
        // Only the root type is flagged as root; its products collection is what the tree shows
        // under /.
        val root = types.saveType(DomainTypeDto().apply { code = "Root"; isRootType = true }, profile)
        val product = types.saveType(DomainTypeDto().apply { code = "Product"; typeNature = TypeNature.PRODUCT }, profile)
        types.saveType(DomainTypeDto().apply { code = "Coverage" }, profile)
        // Each component links a parent type id to the code of its member type, so products holds
        // Product and both product collections hold Coverage.
        types.saveComponent(DomainTypeCollectionDto().apply { typeId = root.id; code = "products"; typeCode = "Product" })
        types.saveComponent(DomainTypeCollectionDto().apply { typeId = product.id; code = "coverages"; typeCode = "Coverage" })
        types.saveComponent(DomainTypeCollectionDto().apply { typeId = product.id; code = "linked"; typeCode = "Coverage" })
        // premium is the only declared attribute of Product, and it is the one the update and
        // import tests set.
        types.saveAttribute(DomainTypeAttributeDto().apply { typeId = product.id; code = "premium" }, DomainTypeAttributeActions.NO_CHANGES, null, profile)
        return profile.code
    }

    /**
     * Region filtering is off, with an empty region and version, and the path must name exactly
     * one collection.
     */
    private fun collection(profile: String, path: String) =
        getCollection.handle(GetDomainConfigurationCollectionDetailsEvent(path, profile, false, "", "")).collections.single()

    /**
     * Looks up the collection id first, since creating an element needs both the collection path
     * and its id; the element name is the code plus " name".
     */
    private fun create(profile: String, collectionPath: String, code: String) = createHeader.handle(
        CreateDomainConfigurationElementHeaderEvent(collectionPath, collection(profile, collectionPath).id, code, "$code name", null, profile)
    )

    /**
     * Flattens the tree depth-first, parent before children, writing each node as its type and
     * full path, for example "ELEMENT /products[P1]/".
     */
    private fun paths(nodes: List<DomainConfigurationTreeNode>): List<String> =
        nodes.flatMap { listOf("${it.type} ${it.fullPath}") + paths(it.children) }

    private fun tree(profile: String) = paths(getTree.handle(GetDomainConfigurationTreeEvent(profile)).domainTreeNodes)

    private fun element(profile: String, path: String) = getElement.handle(GetDomainConfigurationElementEvent(path, profile))

    @Test
    fun `elements created under a profile make up the tree and are read with their collections`() {
        val profile = profile()
        // Creating P1 in /products returns its path with the code in brackets.
        assertEquals("/products[P1]", create(profile, "/products", "P1").path)
        create(profile, "/products[P1]/coverages", "C1")

        // Collections appear even when empty, as linked does, and every full path ends with a
        // slash.
        assertEquals(
            listOf("COLLECTION /products/", "ELEMENT /products[P1]/", "COLLECTION /products[P1]/coverages/",
                "ELEMENT /products[P1]/coverages[C1]/", "COLLECTION /products[P1]/linked/"),
            tree(profile)
        )
        val found = element(profile, "/products[P1]/coverages[C1]")
        assertEquals("C1" to "C1 name", found.element!!.code to found.element!!.name)
        // The coverage's parentId is the id of its product element.
        assertEquals(element(profile, "/products[P1]").element!!.id, found.parentId)
        // A missing path gives a result with a null element instead of an exception.
        assertNull(element(profile, "/products[P2]").element)

        val details = getDetails.handle(GetDomainConfigurationElementDetailsEvent("/products[P1]", profile, false, "", ""))
        // Collections are listed in declaration order, each with its item count.
        assertEquals(listOf("coverages" to 1, "linked" to 0), details.collections.map { it.code to it.itemsCount })
        assertEquals(listOf("/products[P1]/coverages[C1]"), collection(profile, "/products[P1]/coverages").elements.map { it.path })
        // The path / gives the root's single collection.
        val roots = getCollection.handle(GetDomainConfigurationCollectionDetailsEvent("/", profile, false, "", ""))
        assertEquals(listOf("P1"), roots.collections.single().elements.map { it.code })
    }

    @Test
    fun `an element's attributes, tags and header are changed and read back`() {
        val profile = profile()
        create(profile, "/products", "P1")
        // Sets premium as a parameter reference named rate, and adds a dynamic attribute note of
        // type string holding hi.
        update.handle(
            UpdateDomainConfigurationElementEvent(
                "/products[P1]", "P1", "First", "the first",
                listOf(UpdateDomainConfigurationElementEvent.Attribute("premium", UpdateDomainConfigurationElementEvent.AttributeValue("rate", PARAMETER))),
                listOf(UpdateDomainConfigurationElementEvent.DynamicAttribute("note", "Note", null, "string", UpdateDomainConfigurationElementEvent.AttributeValue("hi", VALUE))),
                emptyList(), profile
            )
        )
        val details = getDetails.handle(GetDomainConfigurationElementDetailsEvent("/products[P1]", profile, false, "", ""))
        assertEquals("First", details.name)
        assertEquals(AttributeValue("rate", PARAMETER), details.attributes.single { it.code == "premium" }.value)
        assertEquals("note" to AttributeValue("hi", VALUE), details.dynamicAttributes.single().let { it.code to it.value })
        val attribute = getAttribute.handle(GetDomainConfigurationAttributeEvent("/products[P1]/premium", profile))!!
        assertEquals("rate" to PARAMETER, attribute.value to attribute.type)
        val node = getAttributeTree.handle(GetDomainConfigurationAttributeTreeEvent(profile)).single()
        // The attribute tree is a single chain from collection to element to attribute, walked
        // while each node has exactly one child.
        assertEquals(listOf("products", "P1", "premium"), generateSequence(node) { it.children.singleOrNull() }.map { it.name }.toList())

        // Renames P1 to P9 by passing the new header together with the old code, after which the
        // old path no longer resolves.
        updateHeader.handle(
            UpdateDomainConfigurationElementHeaderEvent(DomainConfigurationCollectionElementHeader("/products[P9]", "P9", "Ninth", null), "P1", profile)
        )
        assertNull(element(profile, "/products[P1]").element)
        assertEquals("Ninth", element(profile, "/products[P9]").element!!.name)
        // P1 no longer exists after the rename, so renaming it again fails.
        assertThrows<DomainConfigurationElementNotFoundException> {
            updateHeader.handle(UpdateDomainConfigurationElementHeaderEvent(DomainConfigurationCollectionElementHeader("/products[P8]", "P8", "", null), "P1", profile))
        }
        create(profile, "/products[P9]/coverages", "C1") // renamed to its product's code
        // The header's path and code both use P9, while the old code C1 picks the element to
        // rename; the next line reads it under the new path.
        updateHeader.handle(UpdateDomainConfigurationElementHeaderEvent(
            DomainConfigurationCollectionElementHeader("/products[P9]/coverages[P9]", "P9", "Cover", null), "C1", profile))
        assertEquals("Cover", element(profile, "/products[P9]/coverages[P9]").element!!.name)
    }

    @Test
    fun `an element is cloned with what it holds only into a collection of its type`() {
        val profile = profile()
        create(profile, "/products", "P1")
        create(profile, "/products[P1]/coverages", "C1")
        // Only P1 is offered for copying into /products, and the coverage C1 is not.
        assertEquals(setOf(CopyableElementPath("/products[P1]")), getCopyable.handle(GetDomainConfigurationCopyableElementsEvent("/products", profile)))

        // The clone gets the code P2 and the name Copy, and keeps the coverage C1 under it.
        clone.handle(CloneDomainConfigurationElementEvent("/products[P1]", "/products", "P2", "Copy", null, profile))
        assertEquals("Copy", element(profile, "/products[P2]").element!!.name)
        assertEquals("C1", element(profile, "/products[P2]/coverages[C1]").element!!.code)
        // Cloning a product into a coverages collection is refused.
        assertThrows<DomainConfigurationCloneElementException> {
            clone.handle(CloneDomainConfigurationElementEvent("/products[P1]", "/products[P2]/coverages", "X", "X", null, profile))
        }
        assertThrows<DomainConfigurationElementNotFoundException> {
            clone.handle(CloneDomainConfigurationElementEvent("/products[P7]", "/products", "X", "X", null, profile))
        }

        // A catalog collection of Coverage is added to the root type, so an element from a
        // different place can be cloned into a coverages collection.
        types.saveComponent(DomainTypeCollectionDto().apply { typeId = types.getRootType(Profile(profile)).id; code = "catalog"; typeCode = "Coverage" })
        create(profile, "/catalog", "GLASS")
        clone.handle(CloneDomainConfigurationElementEvent("/catalog[GLASS]", "/products[P2]/coverages", "GLASS_P2", "Glass", null, profile))
        assertEquals("Glass", element(profile, "/products[P2]/coverages[GLASS_P2]").element!!.name)
    }

    @Test
    fun `an element is referenced from another collection, and the reference and the element are deleted`() {
        val profile = profile()
        create(profile, "/products", "P1")
        create(profile, "/products", "P2")
        create(profile, "/products[P1]/coverages", "C1")
        val linked = "/products[P2]/linked"
        // Before the reference exists, C1 is offered as referable from P2's linked collection.
        assertTrue(ReferableElementPath("/products[P1]/coverages[C1]") in getReferable.handle(GetDomainConfigurationReferableElementsEvent(linked, profile)))

        createReference.handle(CreateDomainConfigurationElementReferenceEvent(linked, "/products[P1]/coverages[C1]", profile))
        assertTrue(collection(profile, linked).elements.single().isReference)
        // The tree shows the reference as a REFERENCE node under the linked collection, keyed by
        // the referenced code.
        assertTrue("$REFERENCE $linked[C1]/" in tree(profile))
        // Once referenced, C1 is no longer offered for the same collection.
        assertFalse(ReferableElementPath("/products[P1]/coverages[C1]") in getReferable.handle(GetDomainConfigurationReferableElementsEvent(linked, profile)))

        deleteReference.handle(DeleteDomainConfigurationElementReferenceEvent(linked, "/products[P1]/coverages[C1]", profile))
        assertTrue(collection(profile, linked).elements.isEmpty())

        // The reference is recreated, so deleting P1 below has to remove it along with its target.
        createReference.handle(CreateDomainConfigurationElementReferenceEvent(linked, "/products[P1]/coverages[C1]", profile))
        val p1 = element(profile, "/products[P1]")
        // The delete takes the element and the parent id read just before.
        deleteElement.handle(DeleteDomainConfigurationElementEvent("/products[P1]", p1.element, p1.parentId, profile))
        assertNull(element(profile, "/products[P1]").element)
        // Deleting P1 also removes C1's reference from P2's linked collection.
        assertNull(element(profile, "$linked[C1]").element)

        // The root path cannot be deleted, and a path with no element fails as not found.
        assertThrows<InvalidDomainConfigurationElementPathException> { deleteElement.handle(DeleteDomainConfigurationElementEvent("/", null, null, profile)) }
        assertThrows<DomainConfigurationElementNotFoundException> { deleteElement.handle(DeleteDomainConfigurationElementEvent("/products[P1]", null, null, profile)) }

        // Deleting the whole configuration leaves only the empty root collection in the tree.
        deleteAll.handle(DeleteDomainConfigurationEvent(profile))
        assertEquals(listOf("COLLECTION /products/"), tree(profile))
    }

    @Test
    fun `the domain seen in a region version holds only what belongs to no region or to that version`() {
        val profile = profile()
        // Three products are created; HOME_BASIC is attached to no region.
        listOf("PL_MOTOR", "DE_MOTOR", "HOME_BASIC").forEach { create(profile, "/products", it) }
        create(profile, "/products[DE_MOTOR]/coverages", "DC")
        // HOME_BASIC links to the coverage of DE_MOTOR, so its linked count depends on the region
        // it is seen from.
        createReference.handle(CreateDomainConfigurationElementReferenceEvent("/products[HOME_BASIC]/linked", "/products[DE_MOTOR]/coverages[DC]", profile))
        listOf("PL" to "PL_MOTOR", "DE" to "DE_MOTOR").forEach { (region, product) ->
            createRegion.handle(CreateRegionEvent(region, null, profile))
            // Each region gets one product attached at version "1".
            attach.handle(AttachToRegionEvent(ElementType.DOMAIN, setOf("/products[$product]"), region, setOf("1"), profile))
        }
        // Reads with the region filter on, for the given region at version 1.
        fun products(region: String) =
            getCollection.handle(GetDomainConfigurationCollectionDetailsEvent("/", profile, true, region, "1")).collections.single().elements.map { it.code }
        fun linked(region: String) = getDetails.handle(GetDomainConfigurationElementDetailsEvent("/products[HOME_BASIC]", profile, true, region, "1"))
            .collections.single { it.code == "linked" }.itemsCount
        // Each region sees its own product plus HOME_BASIC, in creation order.
        assertEquals(listOf("PL_MOTOR", "HOME_BASIC"), products("PL"))
        assertEquals(listOf("DE_MOTOR", "HOME_BASIC"), products("DE"))
        // In PL the link to DE_MOTOR's coverage is hidden, while in DE it is counted.
        assertEquals(0 to 1, linked("PL") to linked("DE"))
        // DE_MOTOR itself is not found when viewed from PL.
        assertThrows<DomainConfigurationElementNotFoundStudioException> {
            getDetails.handle(GetDomainConfigurationElementDetailsEvent("/products[DE_MOTOR]", profile, true, "PL", "1"))
        }
    }

    @Test
    fun `an exported configuration verifies and imports into another profile with the same tree`() {
        val profile = profile()
        create(profile, "/products", "P1")
        create(profile, "/products", "P2")
        create(profile, "/products[P1]/coverages", "C1")
        // P2 links to C1 and carries an attribute and a dynamic attribute, so the export contains
        // a reference and extra attributes.
        createReference.handle(CreateDomainConfigurationElementReferenceEvent("/products[P2]/linked", "/products[P1]/coverages[C1]", profile))
        update.handle(UpdateDomainConfigurationElementEvent("/products[P2]", "P2", "Second", null,
            listOf(UpdateDomainConfigurationElementEvent.Attribute("premium", UpdateDomainConfigurationElementEvent.AttributeValue("12", VALUE))),
            listOf(UpdateDomainConfigurationElementEvent.DynamicAttribute("note", "Note", null, "string", UpdateDomainConfigurationElementEvent.AttributeValue("n", VALUE))),
            emptyList(), profile))

        val xml = export.handle(ExportDomainConfigurationEvent(profile))
        // The XML is passed as the assertion message, so a failure shows it.
        assertTrue(xml.startsWith("<?xml") && "exportType=\"ALL\"" in xml && "code=\"C1\"" in xml, xml)

        val target = "DC" + UUID.randomUUID().toString().take(8).uppercase()
        // Verifying against the fresh target profile flags no root type override and no removals.
        val verification = verifyImport.handle(VerifyImportDomainConfigurationEvent(xml.byteInputStream(), target, false))
        assertFalse(verification.rootTypeOverride || verification.definitionRemoval || verification.definitionAndConfigurationRemoval)
        val result = import.handle(ImportDomainConfigurationEvent(xml.byteInputStream(), target, false))
        assertTrue(result.isFinished && !result.isSomethingWrong)
        // A template of the status line on element extra attributes, filled with the sum, same and
        // new counts. The first import expects 1, 0, 1, and a second import of the same file
        // expects 1, 1, 0.
        val extra = "Element extra attributesSum%dThe same%dNew%dModified0Deleted0"
        assertTrue(extra.format(1, 0, 1) in result.filesStatus.map { it.faultInfo }, result.filesStatus.joinToString { it.faultInfo.orEmpty() })
        val again = import.handle(ImportDomainConfigurationEvent(xml.byteInputStream(), target, false))
        assertTrue(extra.format(1, 1, 0) in again.filesStatus.map { it.faultInfo }, again.filesStatus.joinToString { it.faultInfo.orEmpty() })

        // The target profile ends up with the same flattened tree as the source.
        assertEquals(tree(profile), tree(target))
        assertEquals("12", getAttribute.handle(GetDomainConfigurationAttributeEvent("/products[P2]/premium", target))!!.value)
        val imported = getDetails.handle(GetDomainConfigurationElementDetailsEvent("/products[P2]", target, false, "", ""))
        assertEquals(listOf("note" to AttributeValue("n", VALUE)), imported.dynamicAttributes.map { it.code to it.value })
    }
}
