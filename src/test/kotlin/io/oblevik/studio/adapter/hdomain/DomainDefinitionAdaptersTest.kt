/*
 * Checks the domain-definition ports of the running application. It covers creating and updating
 * types with their attributes and collections, how an update treats values already stored on
 * configuration elements, and exporting the definition as XML, then verifying and importing it
 * into another profile. Each test works in a fresh profile from profile(), so types made in one
 * test never meet another's. createPolicy builds the shared two-type model, types reads the
 * definition back keyed by type code, and summary builds the text the import reports for each
 * part.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.common.exception.InvalidFileException
import io.oblevik.studio.app.exception.DomainTypeNotFoundStudioException
import io.oblevik.studio.app.exception.DomainTypeWithCodeAlreadyExistsStudioException
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributePort
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementPort
import io.oblevik.studio.app.hdomain.out.port.*
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType.PARAMETER
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributeValueType.VALUE
import io.oblevik.studio.domain.hdomain.*
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

/**
 * Every port is injected from one Spring Boot context shared by all tests; only the per-test
 * profiles keep their data apart.
 */
@SpringBootTest(classes = [StudioApplication::class])
class DomainDefinitionAdaptersTest(
    @param:Autowired private val create: CreateDomainTypePort,
    @param:Autowired private val update: UpdateDomainTypePort,
    @param:Autowired private val definition: GetDomainDefinitionPort,
    @param:Autowired private val export: ExportDomainDefinitionPort,
    @param:Autowired private val verify: VerifyImportDomainDefinitionPort,
    @param:Autowired private val import: ImportDomainDefinitionPort,
    @param:Autowired private val updateElement: UpdateDomainConfigurationElementPort,
    @param:Autowired private val getAttribute: GetDomainConfigurationAttributePort,
) {
    /**
     * HD plus the first eight characters of a random UUID, ten characters in all; all eight are
     * hex digits, since the UUID's first dash comes ninth.
     */
    private fun profile() = "HD" + UUID.randomUUID().toString().take(8)

    /**
     * Keying the definition by code lets tests look up one type and compare whole definitions as
     * maps.
     */
    private fun types(profile: String) = definition.handle(GetDomainDefinitionEvent(profile)).types.associateBy { it.code }

    /**
     * The label is the upper-cased code and the other fields are fixed, so attribute("brand",
     * "Fiat") is read back as DomainAttribute brand, BRAND, 1, 2, null, main, Fiat, VALUE.
     */
    private fun attribute(code: String, default: String?, type: DomainConfigurationAttributeValueType = VALUE) =
        CreateDomainTypeEvent.DomainAttribute(code, code.uppercase(), 1, 2, null, "main", DomainAttributeDefaultValue(type, default))

    /** A root type `policy` (attribute `premium`, a decision table) with a collection `cars` of type `car` (attribute `brand`). */
    private fun createPolicy(profile: String) {
        // car is created first, so the type that the cars collection names already exists when
        // policy is made; only policy is a root.
        create.handle(CreateDomainTypeEvent(profile, "car", "Car", null, false, emptyList(), listOf(attribute("brand", "Fiat"))))
        create.handle(CreateDomainTypeEvent(profile, "policy", "Policy", "a policy", true,
            listOf(CreateDomainTypeEvent.DomainComponent("cars", "Cars", "car", true)), listOf(attribute("premium", "dt.rate", PARAMETER))))
    }

    @Test
    fun `a created type is in the definition and its code cannot be taken twice`() {
        val profile = profile()
        createPolicy(profile)

        val types = types(profile)
        assertEquals(setOf("car", "policy"), types.keys)
        // The whole policy type is compared, so every field passed at creation comes back
        // unchanged, including the PARAMETER default.
        assertEquals(DomainType("policy", "Policy", "a policy", true, listOf(DomainComponent("cars", "Cars", "car", true)),
            listOf(DomainAttribute("premium", "PREMIUM", 1, 2, null, "main", "dt.rate", PARAMETER))), types["policy"])
        assertEquals(listOf(DomainAttribute("brand", "BRAND", 1, 2, null, "main", "Fiat", VALUE)), types["car"]!!.attributes)
        assertEquals(false, types["car"]!!.root)
        assertThrows<DomainTypeWithCodeAlreadyExistsStudioException> {
            create.handle(CreateDomainTypeEvent(profile, "car", "Car again", null, false, emptyList(), emptyList()))
        }
    }

    @Test
    fun `an update renames the type and its attributes, retypes and adds collections and drops what it leaves out`() {
        val profile = profile()
        createPolicy(profile)
        create.handle(CreateDomainTypeEvent(profile, "driver", "Driver", null, false, emptyList(), emptyList()))

        // Renames car to vehicle with a new label and description, and renames its attribute brand
        // to make with the new default Opel and SET_DEFAULT_VALUE_IN_ALL.
        update.handle(UpdateDomainTypeEvent(profile, "vehicle", "car", "Vehicle", "any vehicle", emptyList(), listOf(
            UpdateDomainTypeEvent.DomainAttribute("make", "brand", "Make", 3, 1, "who made it", "main",
                DomainAttributeDefaultValue(VALUE, "Opel"), DomainAttributeValueAction.SET_DEFAULT_VALUE_IN_ALL))))
        // policy keeps its code, points cars at vehicle with the last flag now false, adds
        // drivers, and lists no attributes, which drops premium.
        update.handle(UpdateDomainTypeEvent(profile, "policy", "policy", "Policy", "a policy", listOf(
            UpdateDomainTypeEvent.DomainComponent("cars", "cars", "Cars", "vehicle", false),
            UpdateDomainTypeEvent.DomainComponent("drivers", "drivers", "Drivers", "driver", true)), emptyList()))

        val types = types(profile)
        // car no longer exists under its old code, and driver is untouched.
        assertEquals(setOf("vehicle", "policy", "driver"), types.keys)
        assertEquals(DomainType("vehicle", "Vehicle", "any vehicle", false, emptyList(),
            listOf(DomainAttribute("make", "Make", 3, 1, "who made it", "main", "Opel", VALUE))), types["vehicle"])
        assertEquals(listOf(DomainComponent("cars", "Cars", "vehicle", false), DomainComponent("drivers", "Drivers", "driver", true)),
            types["policy"]!!.components.sortedBy { it.code })
        assertEquals(emptyList<DomainAttribute>(), types["policy"]!!.attributes)
        // Updating from an old code ship that does not exist fails with not found.
        assertThrows<DomainTypeNotFoundStudioException> {
            update.handle(UpdateDomainTypeEvent(profile, "boat", "ship", "Boat", null, emptyList(), emptyList()))
        }
    }

    @Test
    fun `an update keeps what elements hold, carries values to a renamed attribute, resets previous defaults and keeps the nature`() {
        val profile = profile()
        create.handle(CreateDomainTypeEvent(profile, "product", "Product", null, true, emptyList(),
            listOf(attribute("maxAge", "75"), attribute("sumInsured", "10000"), attribute("premiumRate", "0.01"))))
        // Stores values on the product element: maxAge 80 differs from its default 75, sumInsured
        // 10000 equals its default, and premiumRate 0.02 differs from 0.01.
        updateElement.handle(UpdateDomainConfigurationElementEvent("/", "product", "Product", null, listOf("maxAge" to "80", "sumInsured" to "10000",
            "premiumRate" to "0.02").map { (code, value) -> UpdateDomainConfigurationElementEvent.Attribute(code, UpdateDomainConfigurationElementEvent.AttributeValue(value, VALUE)) },
            emptyList(), emptyList(), profile))
        // Reads an attribute's stored value by the path slash-plus-code in this profile; !! fails
        // the test if nothing is found.
        fun value(code: String) = getAttribute.handle(GetDomainConfigurationAttributeEvent("/$code", profile))!!.value
        fun changed(code: String, oldCode: String, default: String, action: DomainAttributeValueAction = DomainAttributeValueAction.NO_CHANGES) =
            UpdateDomainTypeEvent.DomainAttribute(code, oldCode, code.uppercase(), 1, 2, null, "main", DomainAttributeDefaultValue(VALUE, default), action)

        // The same codes and defaults with NO_CHANGES leave all three stored values as they were.
        update.handle(UpdateDomainTypeEvent(profile, "product", "product", "Product", "described", emptyList(),
            listOf(changed("maxAge", "maxAge", "75"), changed("sumInsured", "sumInsured", "10000"), changed("premiumRate", "premiumRate", "0.01"))))
        assertEquals(listOf("80", "10000", "0.02"), listOf("maxAge", "sumInsured", "premiumRate").map { value(it) })

        val previousDefault = DomainAttributeValueAction.SET_DEFAULT_VALUE_WHERE_PREVIOUS_DEFAULT
        // With SET_DEFAULT_VALUE_WHERE_PREVIOUS_DEFAULT, maxAge stays 80 because it differed from
        // the old default 75, while sumInsured held the old default 10000 and so takes the new
        // default 20000. premiumRate is renamed rate with NO_CHANGES and keeps 0.02 under the new
        // code.
        update.handle(UpdateDomainTypeEvent(profile, "product", "product", "Product", "described", emptyList(), listOf(changed("maxAge", "maxAge", "70", previousDefault),
            changed("sumInsured", "sumInsured", "20000", previousDefault), changed("rate", "premiumRate", "0.01"))))
        assertEquals(listOf("80", "20000", "0.02"), listOf("maxAge", "sumInsured", "rate").map { value(it) })
        // product was created as a root type, and after both updates the export still writes its
        // nature as PRODUCT.
        assertTrue("typeNature=\"PRODUCT\"" in export.handle(ExportDomainDefinitionEvent(profile)))
    }

    @Test
    fun `the export verifies and imports into another profile, a second import finds all the same`() {
        val source = profile()
        createPolicy(source)
        val xml = export.handle(ExportDomainDefinitionEvent(source))

        val target = profile()
        // On an empty target profile, verification raises none of its three flags.
        assertEquals(VerifyImportDomainDefinitionPortResult(false, false, false),
            verify.handle(VerifyImportDomainDefinitionEvent(xml.byteInputStream(), target, true)))
        val first = import.handle(ImportDomainDefinitionEvent(xml.byteInputStream(), target, false))
        assertTrue(first.isFinished)
        // The first import counts 2 types, 1 collection and 2 attributes (brand and premium), all
        // of them new.
        assertEquals(listOf(summary("Types", 2, 0, 2), summary("Type collections", 1, 0, 1), summary("Type attributes", 2, 0, 2)), first.filesStatus.map { it.faultInfo })
        // The target's definition now equals the source's.
        assertEquals(types(source), types(target))

        val second = import.handle(ImportDomainDefinitionEvent(xml.byteInputStream(), target, false))
        // Importing the same file again finds every item the same and nothing new.
        assertEquals(listOf(summary("Types", 2, 2, 0), summary("Type collections", 1, 1, 0), summary("Type attributes", 2, 2, 0)), second.filesStatus.map { it.faultInfo })
    }

    @Test
    fun `verifying warns of another root type and of types the import would remove, and refuses what is no domain file`() {
        val source = profile()
        createPolicy(source)
        val xml = export.handle(ExportDomainDefinitionEvent(source))
        val target = profile()
        // The target already holds its own root type contract, which the file does not contain.
        create.handle(CreateDomainTypeEvent(target, "contract", "Contract", null, true, emptyList(), emptyList()))

        // The two verifications differ only in the event's last argument, and only the last flag
        // of the result follows it.
        assertEquals(VerifyImportDomainDefinitionPortResult(true, false, true),
            verify.handle(VerifyImportDomainDefinitionEvent(xml.byteInputStream(), target, true)))
        assertEquals(VerifyImportDomainDefinitionPortResult(true, false, false),
            verify.handle(VerifyImportDomainDefinitionEvent(xml.byteInputStream(), target, false)))
        // Text that is not XML is refused as an invalid file.
        assertThrows<InvalidFileException> { verify.handle(VerifyImportDomainDefinitionEvent("not xml".byteInputStream(), target, false)) }
    }

    /** The import's summary line of one part: all, the same, new, none modified or deleted (labels of messages.properties). */
    private fun summary(section: String, all: Int, same: Int, new: Int) = "${section}Sum${all}The same${same}New${new}Modified0Deleted0"
}
