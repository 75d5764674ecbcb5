/*
 * Integration tests for the context-type ports: creating, updating, deleting, listing, checking
 * whether a type is in use, clearing, and exporting and importing. Each test builds a fresh
 * profile with a random code through `newContext`, so tests never see each other's types. That
 * profile holds Address, Person (with a multi-valued address) and the root Ctx (an insured Person
 * and an amount). Types reference each other through an attribute's type name, and paths are read
 * by walking from the root through those references. Most assertions compare whole objects built
 * by the same helpers, so every field must round-trip.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.context.exception.ContextRootAlreadyDefinedException
import io.oblevik.studio.adapter.context.exception.ContextTypeAlreadyExistsException
import io.oblevik.studio.adapter.context.exception.ContextTypeAttributeNotUniqueException
import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedEvent
import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedPort
import io.oblevik.studio.app.context.out.port.ClearContextEvent
import io.oblevik.studio.app.context.out.port.ClearContextPort
import io.oblevik.studio.app.context.out.port.CreateContextTypeEvent
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.context.out.port.DeleteContextTypeEvent
import io.oblevik.studio.app.context.out.port.DeleteContextTypePort
import io.oblevik.studio.app.context.out.port.ExportContextEvent
import io.oblevik.studio.app.context.out.port.ExportContextPort
import io.oblevik.studio.app.context.out.port.GetContextAttributeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeAttributeListPort
import io.oblevik.studio.app.context.out.port.GetContextTypeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.context.out.port.GetContextTypePathsEvent
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import io.oblevik.studio.app.context.out.port.ImportContextEvent
import io.oblevik.studio.app.context.out.port.ImportContextPort
import io.oblevik.studio.app.context.out.port.UpdateContextTypeEvent
import io.oblevik.studio.app.context.out.port.UpdateContextTypePort
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.ContextTypeCannotDeleteRootException
import io.oblevik.studio.app.exception.ContextTypeIsUsedException
import io.oblevik.studio.app.exception.ContextTypeNotFoundException
import io.oblevik.studio.app.exception.IncorrectContextDefinitionFileContentStudioException
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import java.time.LocalDate
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

@SpringBootTest(classes = [StudioApplication::class])
class ContextAdapterTest(
    @param:Autowired private val create: CreateContextTypePort,
    @param:Autowired private val update: UpdateContextTypePort,
    @param:Autowired private val delete: DeleteContextTypePort,
    @param:Autowired private val types: GetContextTypeListPort,
    @param:Autowired private val attributes: GetContextTypeAttributeListPort,
    @param:Autowired private val paths: GetContextTypePathsPort,
    @param:Autowired private val isUsed: CheckContextTypeIsUsedPort,
    @param:Autowired private val clear: ClearContextPort,
    @param:Autowired private val export: ExportContextPort,
    @param:Autowired private val import: ImportContextPort,
) {

    /**
     * Builds an attribute with a derived description, the ON_CHANGE trigger and a column named
     * "col_<name>". `multi` defaults to false, so only the Person address in this file is
     * multi-valued.
     */
    private fun attribute(name: String, type: String, multi: Boolean = false) =
        ContextTypeAttribute(name, "$name of it", type, multi, GmoPersistenceTriggerType.ON_CHANGE, "col_$name")

    /**
     * Builds a type with no id, the table "tab_<name>" and no modified date. Listed types are
     * compared after clearing their id and modified date, so they can equal a type built here.
     */
    private fun type(name: String, root: Boolean, vararg attributes: ContextTypeAttribute) =
        ContextType(null, name, "the $name", "tab_$name", root, null, attributes.toList())

    /** A new profile with Address, Person (with an address) and the root Ctx (an insured person and an amount). */
    private fun newContext(): String {
        val profile = "P-" + UUID.randomUUID()
        // Address is created first and Ctx last. Creating a type whose attribute names an unknown
        // type is refused (see the "Owner" case), so a referenced type must already exist.
        create.handle(CreateContextTypeEvent(profile, type("Address", false, attribute("street", "string"), attribute("city", "string"))))
        create.handle(CreateContextTypeEvent(profile, type("Person", false, attribute("name", "string"), attribute("address", "Address", true))))
        create.handle(CreateContextTypeEvent(profile, type("Ctx", true, attribute("insured", "Person"), attribute("amount", "number"))))
        return profile
    }

    private fun list(profile: String) = types.handle(GetContextTypeListEvent(profile))

    /**
     * Maps each listed type by name; names are unique within a profile, so no entry is
     * overwritten.
     */
    private fun byName(profile: String) = list(profile).associateBy { it.name }

    @Test
    fun `created types are listed with their attributes`() {
        val profile = newContext()
        val listed = byName(profile)
        assertEquals(setOf("Address", "Person", "Ctx"), listed.keys)
        assertEquals(listOf("Ctx"), listed.values.filter { it.root }.map { it.name })
        val person = listed.getValue("Person")
        // Clearing the id and the modified date leaves only the fields given at creation to
        // compare.
        assertEquals(type("Person", false, attribute("name", "string"), attribute("address", "Address", true)),
            person.copy(id = null, modifiedDate = null))
        assertEquals(LocalDate.now(), person.modifiedDate)
        // Each of the three types got its own id.
        assertEquals(3, listed.values.mapNotNull { it.id }.distinct().size)
    }

    @Test
    fun `a duplicate type, a second root and repeated attribute names are refused`() {
        val profile = newContext()
        val duplicate = assertThrows<ContextTypeAlreadyExistsException> {
            create.handle(CreateContextTypeEvent(profile, type("Person", false)))
        }
        assertEquals(MessageCode.CONTEXT_TYPE_ALREADY_EXISTS, duplicate.messageCode)
        val secondRoot = assertThrows<ContextRootAlreadyDefinedException> {
            create.handle(CreateContextTypeEvent(profile, type("Other", true)))
        }
        // The message arguments hold the refused type's name followed by the name of the existing
        // root.
        assertEquals(listOf("Other", "Ctx"), secondRoot.messageArgs.toList())
        val repeated = assertThrows<ContextTypeAttributeNotUniqueException> {
            create.handle(CreateContextTypeEvent(profile, type("Car", false, attribute("make", "string"), attribute("make", "integer"))))
        }
        // The arguments hold the set of repeated names: "make" once, even though it was given
        // twice.
        assertEquals(listOf(setOf("make")), repeated.messageArgs.toList())
        // The attribute type "Owner" is not a type in this profile, so creating "Car" is refused.
        assertThrows<ContextTypeNotFoundException> {
            create.handle(CreateContextTypeEvent(profile, type("Car", false, attribute("owner", "Owner"))))
        }
        // None of the refused calls left a type behind.
        assertEquals(setOf("Address", "Person", "Ctx"), byName(profile).keys)
    }

    @Test
    fun `the paths lead from the root through the attributes`() {
        val profile = newContext()
        // The paths go depth first: each attribute comes before the paths beneath it, and then the
        // next sibling. Types such as "string" or "number" end a branch, and the multi-valued
        // address is expanded like any other attribute.
        assertEquals(
            listOf("insured", "insured.name", "insured.address", "insured.address.street", "insured.address.city", "amount"),
            paths.handle(GetContextTypePathsEvent(profile))
        )
        // A profile with no types has no paths.
        assertEquals(emptyList<String>(), paths.handle(GetContextTypePathsEvent("P-" + UUID.randomUUID())))
    }

    @Test
    fun `the attribute list holds the attributes of all types`() {
        val profile = newContext()
        val listed = attributes.handle(GetContextAttributeListEvent(profile))
        // Here the attributes come type by type, in the order Address, Person, Ctx.
        assertEquals(listOf("street", "city", "name", "address", "insured", "amount"), listed.map { it.name })
        assertEquals(attribute("address", "Address", true), listed.first { it.name == "address" })
        // A null profile yields an empty list rather than an error.
        assertEquals(emptyList<ContextTypeAttribute>(), attributes.handle(GetContextAttributeListEvent(null)))
    }

    @Test
    fun `an update renames a type and replaces its attributes, keeping to one root`() {
        val profile = newContext()
        // The last argument renames Person to "Insured", and the given attributes replace the old
        // ones in full.
        update.handle(UpdateContextTypeEvent(profile, type("Person", false, attribute("age", "integer")), "Insured"))
        val listed = byName(profile)
        assertEquals(setOf("Address", "Insured", "Ctx"), listed.keys)
        assertEquals(listOf(attribute("age", "integer")), listed.getValue("Insured").attributes)
        // The rename also changes the type named by Ctx's "insured" attribute, so the reference
        // still resolves.
        assertEquals("Insured", listed.getValue("Ctx").attributes.first { it.name == "insured" }.type)
        // Address is no longer reached from the root, so its paths are gone.
        assertEquals(listOf("insured", "insured.age", "amount"), paths.handle(GetContextTypePathsEvent(profile)))

        // Ctx is already the root, so making Address a root is refused.
        assertThrows<ContextRootAlreadyDefinedException> {
            update.handle(UpdateContextTypeEvent(profile, type("Address", true), null))
        }
        // Renaming Address to "Ctx" clashes with an existing type.
        assertThrows<ContextTypeAlreadyExistsException> {
            update.handle(UpdateContextTypeEvent(profile, type("Address", false), "Ctx"))
        }
        assertThrows<ContextTypeNotFoundException> {
            update.handle(UpdateContextTypeEvent(profile, type("Nobody", false), null))
        }
        // The refused updates did not change Address.
        assertFalse(byName(profile).getValue("Address").root)

        // A profile with no root at all, so an update can make Trip the root.
        val travel = "P-" + UUID.randomUUID()
        create.handle(CreateContextTypeEvent(travel, type("Trip", false, attribute("days", "integer"))))
        update.handle(UpdateContextTypeEvent(travel, type("Trip", true, attribute("days", "integer")), null))
        assertTrue(byName(travel).getValue("Trip").root)
        // Once Trip is the root, the paths start from it.
        assertEquals(listOf("days"), paths.handle(GetContextTypePathsEvent(travel)))
    }

    @Test
    fun `a type is used while another type has an attribute of it`() {
        val profile = newContext()
        val ids = byName(profile).mapValues { it.value.id!! }
        // Address is used by Person, and Person by Ctx; nothing has an attribute of type Ctx.
        assertTrue(isUsed.handle(CheckContextTypeIsUsedEvent(ids.getValue("Address"))))
        assertTrue(isUsed.handle(CheckContextTypeIsUsedEvent(ids.getValue("Person"))))
        assertFalse(isUsed.handle(CheckContextTypeIsUsedEvent(ids.getValue("Ctx"))))
    }

    @Test
    fun `only a type that is neither the root nor used can be deleted`() {
        val profile = newContext()
        // Deletion is refused while a type is in use, for the root, and for an unknown name.
        assertThrows<ContextTypeIsUsedException> { delete.handle(DeleteContextTypeEvent(profile, "Address")) }
        assertThrows<ContextTypeCannotDeleteRootException> { delete.handle(DeleteContextTypeEvent(profile, "Ctx")) }
        assertThrows<ContextTypeNotFoundException> { delete.handle(DeleteContextTypeEvent(profile, "Nobody")) }

        // Dropping Person's address attribute leaves Address unused, so the same delete now
        // succeeds.
        update.handle(UpdateContextTypeEvent(profile, type("Person", false, attribute("name", "string")), null))
        delete.handle(DeleteContextTypeEvent(profile, "Address"))
        assertEquals(setOf("Person", "Ctx"), byName(profile).keys)
    }

    @Test
    fun `clearing leaves the root without attributes`() {
        val profile = newContext()
        clear.handle(ClearContextEvent(profile))
        // After clearing, only the root is left and it has no attributes, as if built with the
        // type helper and no attributes.
        assertEquals(listOf(type("Ctx", true)), list(profile).map { it.copy(id = null, modifiedDate = null) })
        assertEquals(emptyList<String>(), paths.handle(GetContextTypePathsEvent(profile)))
    }

    @Test
    fun `an exported context clears and imports back the same`() {
        val profile = newContext()
        // Only ids are cleared, so the modified dates must also match after the import; sorting by
        // name removes any reliance on list order.
        val before = list(profile).map { it.copy(id = null) }.sortedBy { it.name }
        // Kotlin's `String(ByteArray)` decodes the exported bytes as UTF-8.
        val exported = String(export.handle(ExportContextEvent(profile)))

        // Clearing leaves the root in place, so the import below runs into a profile that still
        // has a root.
        clear.handle(ClearContextEvent(profile))
        import.handle(ImportContextEvent(profile, exported))
        assertEquals(before, list(profile).map { it.copy(id = null) }.sortedBy { it.name })

        // Importing into a fresh profile gives the same paths as the original.
        val copy = "P-" + UUID.randomUUID()
        import.handle(ImportContextEvent(copy, exported))
        assertEquals(paths.handle(GetContextTypePathsEvent(profile)), paths.handle(GetContextTypePathsEvent(copy)))

        // Content that is not a context definition is refused with a dedicated exception.
        assertThrows<IncorrectContextDefinitionFileContentStudioException> {
            import.handle(ImportContextEvent(profile, "not a context definition"))
        }
    }
}
