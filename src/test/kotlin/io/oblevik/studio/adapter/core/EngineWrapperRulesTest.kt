/*
 * Integration tests that call the wrappers around the core engine services directly, plus the
 * ports that verify and import a domain definition. They cover function validation reports, the
 * rule that an active region version stays, and root-type rules for domain types. They also move
 * an exported domain definition into other profiles. `unique` gives each test fresh profile codes,
 * so no state carries over between tests or runs.
 */
package io.oblevik.studio.adapter.core

import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.service.function.rhino.validator.FunctionValidationMessage
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.domainconfiguration.DomainExportImportServiceWrapper
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.sonar.SonarServiceWrapper
import io.oblevik.studio.adapter.region.exception.CannotDeleteVersionException
import io.oblevik.studio.app.exception.DomainConfigurationRootTypeNotSetStudioException
import io.oblevik.studio.app.exception.DomainRootCannotBeRemovedStudioException
import io.oblevik.studio.app.exception.PythonRuntimeNotAvailableStudioException
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPort
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

@SpringBootTest(classes = [StudioApplication::class])
class EngineWrapperRulesTest(
    @param:Autowired private val sonar: SonarServiceWrapper,
    @param:Autowired private val regions: RegionServiceWrapper,
    @param:Autowired private val types: DomainTypeServiceWrapper,
    @param:Autowired private val domainExport: DomainExportImportServiceWrapper,
    @param:Autowired private val importDefinition: ImportDomainDefinitionPort,
    @param:Autowired private val verifyDefinition: VerifyImportDomainDefinitionPort,
) {

    /**
     * The prefix followed by eight uppercase characters of a random UUID.
     */
    private fun unique(prefix: String) = prefix + UUID.randomUUID().toString().take(8).uppercase()

    @Test
    fun `a Groovy body that does not compile is reported at its line, and a Python one needs the missing Python runtime`() {
        // The body breaks on its second line: "x +" has no right operand.
        val broken = FunctionDto().apply { name = "broken"; type = "groovy"; impl.body = "def x = 1\nreturn x +" }
        // The message is cast to reach its type and line number.
        val message = sonar.createFunctionReport(broken).messages.single() as FunctionValidationMessage
        assertEquals(FunctionValidationMessage.Type.ERROR, message.type)
        assertEquals(2, message.lineNumber)
        // `apply` changes the same DTO, so from here on it has a valid body; the Python case below
        // therefore fails only because of the language type.
        assertTrue(sonar.createFunctionReport(broken.apply { impl.body = "return 2" }).messages.isEmpty())

        // In this environment a Python function cannot be validated, and the wrapper throws a
        // dedicated exception.
        assertThrows<PythonRuntimeNotAvailableStudioException> { sonar.createFunctionReport(broken.apply { type = "python" }) }
    }

    @Test
    fun `the active version of a region cannot be deleted`() {
        val profile = unique("P")
        // The region is created with version "1", which is then its active version.
        regions.create(RegionDto(code = "R", profileCode = profile, initialVersion = "1"))
        val version = regions.findVersion("1", "R", profile)!!
        assertTrue(regions.isActiveVersion(version.id))
        assertThrows<CannotDeleteVersionException> { regions.removeVersion(version.id, profile) }
        // The refused removal left version "1" in the region's list.
        assertEquals(listOf("1"), regions.getVersionsForRegion(version.regionId)!!.map { it.number })
    }

    @Test
    fun `the root type cannot be removed, and an exported definition verifies against and imports into another profile`() {
        val profile = Profile(unique("D"))
        // A new profile has no root type, and asking for it throws.
        assertThrows<DomainConfigurationRootTypeNotSetStudioException> { types.getRootType(profile) }
        val root = types.saveType(DomainTypeDto().apply { code = "Root"; isRootType = true }, profile)
        types.saveType(DomainTypeDto().apply { code = "Product"; typeNature = TypeNature.PRODUCT }, profile)
        // Adds a "products" collection on the root, so the export holds a type, a component and
        // the root.
        types.saveComponent(DomainTypeCollectionDto().apply { typeId = root.id; code = "products"; typeCode = "Product" })
        // Removing the root type is refused.
        assertThrows<DomainRootCannotBeRemovedStudioException> { types.delete("Root", profile) }
        val xml = domainExport.export(profile.code, true)

        val other = Profile(unique("D"))
        types.saveType(DomainTypeDto().apply { code = "OtherRoot"; isRootType = true }, other)
        // A new stream is made from the XML for each call, because a stream can be read only once.
        val verification = verifyDefinition.handle(VerifyImportDomainDefinitionEvent(xml.byteInputStream(), other.code, true))
        // The other profile already has a root, so verification reports that the root would be
        // replaced and that definitions would be removed.
        assertTrue(verification.rootTypeOverride)
        assertTrue(verification.definitionRemoval)

        val target = Profile(unique("D"))
        // The target profile is empty, so no root would be replaced.
        assertFalse(verifyDefinition.handle(VerifyImportDomainDefinitionEvent(xml.byteInputStream(), target.code, true)).rootTypeOverride)
        val result = importDefinition.handle(ImportDomainDefinitionEvent(xml.byteInputStream(), target.code, false))
        assertTrue(result.isFinished)
        // In this case the imported types are listed in alphabetical order.
        assertEquals(listOf("Product", "Root"), types.getTypes(target).map { it.code })
        // The import rebuilt the root's collection as well as its types.
        assertEquals(listOf("products"), types.getComponents(types.getRootType(target).id).map { it.code })
    }
}
