/*
 * Integration tests for the role ports: create, update, delete, list and import, checked against
 * the application context. Grant codes are saved through the rights wrapper with a per-test
 * suffix, and roles are looked up by scanning the full role list. Each test therefore sees the
 * data of earlier tests and filters it by its own id. Failures are checked by exception type and,
 * where one is carried, by message code and arguments.
 */
package io.oblevik.studio.adapter.role

import io.oblevik.common.security.dto.SystemRightDto
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.role.SystemRightServiceWrapper
import io.oblevik.studio.adapter.core.role.exception.GrantsDoNotExistException
import io.oblevik.studio.adapter.core.role.exception.RoleAlreadyExistsException
import io.oblevik.studio.adapter.core.role.exception.RoleNotFoundException
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.CannotDeleteUsedRoleException
import io.oblevik.studio.app.grant.out.port.GetAllGrantsEvent
import io.oblevik.studio.app.grant.out.port.GetAllGrantsPort
import io.oblevik.studio.app.role.out.port.*
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.domain.role.Role
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus
import java.util.UUID
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

@SpringBootTest(classes = [StudioApplication::class])
class RoleAdaptersTest {

    @Autowired lateinit var createRole: CreateRolePort
    @Autowired lateinit var updateRole: UpdateRolePort
    @Autowired lateinit var deleteRole: DeleteRolePort
    @Autowired lateinit var getRoles: GetRoleListPort
    @Autowired lateinit var importRoles: ImportRolesPort
    @Autowired lateinit var getGrants: GetAllGrantsPort
    @Autowired lateinit var createUser: CreateUserPort
    @Autowired lateinit var rights: SystemRightServiceWrapper

    private val id = UUID.randomUUID().toString().take(8)

    /**
     * Each code gets "-<id>" appended before it is saved, and the description is built from the
     * suffixed code. For example, with id "ab12cd34", grants("G1") saves "G1-ab12cd34" described
     * as "right G1-ab12cd34" and returns a set holding that code.
     */
    private fun grants(vararg codes: String) = codes.map { "$it-$id" }.onEach { rights.save(SystemRightDto(code = it, description = "right $it")) }.toSet()

    /**
     * `singleOrNull` returns null both when no role has this code and when more than one does.
     */
    private fun role(code: String): Role? = getRoles.handle().singleOrNull { it.code == code }

    @Test
    fun `all grants are listed`() {
        val codes = grants("G1", "G2")
        // The listing contains grants from other tests too, so it is cut down to this test's
        // codes.
        val listed = getGrants.handle(GetAllGrantsEvent).filter { it.code in codes }
        assertEquals(codes, listed.map { it.code }.toSet())
        assertEquals(codes.map { "right $it" }.toSet(), listed.map { it.description }.toSet())
    }

    @Test
    fun `a created role is listed with its grants`() {
        val codes = grants("C1", "C2")
        createRole.handle(CreateRoleEvent("R-$id", "readers", codes))

        val created = role("R-$id")!!
        assertEquals("readers", created.description)
        assertEquals(codes, created.grants.map { it.code }.toSet())
    }

    @Test
    fun `a duplicate code and grants that do not exist are refused`() {
        val codes = grants("D1")
        createRole.handle(CreateRoleEvent("DUP-$id", null, codes))
        val duplicate = assertThrows<RoleAlreadyExistsException> { createRole.handle(CreateRoleEvent("DUP-$id", null, emptySet())) }
        // The existing role keeps its grants. The second create, with an empty set, changes
        // nothing.
        assertEquals(MessageCode.ROLE_ALREADY_EXISTS, duplicate.messageCode)
        createRole.handle(CreateRoleEvent("DUP2-$id", null, emptySet()))
        // Renaming "DUP2" onto the taken code "DUP" fails with IllegalArgumentException, not with
        // RoleAlreadyExistsException.
        assertThrows<IllegalArgumentException> { updateRole.handle(UpdateRoleEvent("DUP2-$id", "DUP-$id", null, emptySet())) }
        assertEquals(codes, role("DUP-$id")!!.grants.map { it.code }.toSet())

        val missing = assertThrows<GrantsDoNotExistException> {
            createRole.handle(CreateRoleEvent("BAD-$id", null, codes + "NONE-$id" + "NIX-$id"))
        }
        assertEquals(MessageCode.GRANTS_DO_NOT_EXIST, missing.messageCode)
        // messageArgs holds a single argument: the list of unknown codes. The existing code in the
        // request is left out, and insertion order is kept, so "NONE" comes before "NIX".
        assertEquals(listOf(listOf("NONE-$id", "NIX-$id")), missing.messageArgs.toList())
        // A refused create leaves no role behind.
        assertNull(role("BAD-$id"))
        assertThrows<GrantsDoNotExistException> { updateRole.handle(UpdateRoleEvent("DUP-$id", "DUP-$id", null, setOf("NONE-$id"))) }
    }

    @Test
    fun `an update renames the role and replaces its description and grants`() {
        val old = grants("U1")
        val new = grants("U2", "U3")
        createRole.handle(CreateRoleEvent("UP-$id", "old", old))
        // The first code names the role to change and the second gives its new code.
        updateRole.handle(UpdateRoleEvent("UP-$id", "UP2-$id", "new", new))

        assertNull(role("UP-$id"))
        val updated = role("UP2-$id")!!
        assertEquals("new", updated.description)
        assertEquals(new, updated.grants.map { it.code }.toSet())
        // The old code no longer exists after the rename, so updating it is refused.
        val notFound = assertThrows<RoleNotFoundException> { updateRole.handle(UpdateRoleEvent("UP-$id", "X", null, emptySet())) }
        assertEquals(MessageCode.ROLE_NOT_FOUND, notFound.messageCode)
    }

    @Test
    fun `a deleted role is gone, a role given to a user cannot be deleted`() {
        createRole.handle(CreateRoleEvent("DEL-$id", null, emptySet()))
        deleteRole.handle(DeleteRoleEvent("DEL-$id"))
        assertNull(role("DEL-$id"))
        // Deleting a role that is already gone is refused rather than ignored.
        assertThrows<RoleNotFoundException> { deleteRole.handle(DeleteRoleEvent("DEL-$id")) }

        createRole.handle(CreateRoleEvent("USED-$id", null, emptySet()))
        // Assigning the role to a user makes it undeletable. The refused delete leaves it listed.
        createUser.handle(CreateUserEvent("holder-$id", "H", "H", "holder-$id@x.org", "pw", setOf("USED-$id"), InitialPasswordStatus.TYPE_PASSWORD))
        assertThrows<CannotDeleteUsedRoleException> { deleteRole.handle(DeleteRoleEvent("USED-$id")) }
        assertNotNull(role("USED-$id"))
    }

    @Test
    fun `imported roles get their descriptions and grants`() {
        val codes = grants("I1", "I2").toList()
        createRole.handle(CreateRoleEvent("IMP1-$id", "before", emptySet()))
        // Roles and role-grant pairs are passed as separate lists. The pairs are matched to roles
        // by code, and a role named in the import is created if it does not exist.
        importRoles.handle(ImportRolesEvent(
            listOf(ImportRolesEvent.Role("IMP1-$id", "after"), ImportRolesEvent.Role("IMP2-$id", "second")),
            listOf(ImportRolesEvent.RoleRight("IMP1-$id", codes[0]), ImportRolesEvent.RoleRight("IMP2-$id", codes[0]),
                ImportRolesEvent.RoleRight("IMP2-$id", codes[1]))
        ))

        // The existing role "IMP1" takes the imported description in place of "before".
        assertEquals("after", role("IMP1-$id")!!.description)
        assertEquals(setOf(codes[0]), role("IMP1-$id")!!.grants.map { it.code }.toSet())
        assertEquals(codes.toSet(), role("IMP2-$id")!!.grants.map { it.code }.toSet())
    }
}
