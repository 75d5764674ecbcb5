// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility
import com.fasterxml.jackson.annotation.JsonTypeInfo
import io.oblevik.common.utils.JobStopper
import io.oblevik.common.utils.LoginHelper
import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.imports.domain.AbstractDomainImporter
import io.oblevik.core.imports.domain.DomainImportContext
import io.oblevik.core.imports.domain.DomainImportProcessor
import io.oblevik.core.imports.domain.DomainPostImportVisitorHandler
import io.oblevik.core.imports.function.FunctionImportResult
import io.oblevik.core.imports.parameter.ParameterImportResult
import io.oblevik.core.imports.profile.ProfileImportResult
import io.oblevik.core.imports.tag.TagImportFacade
import io.oblevik.core.imports.xml.domain.DomainDefinition
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.ParameterEntryDto
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.FunctionVersionsManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.domain.DomainExpImpService
import io.oblevik.core.mp.service.domain.DomainProfileService
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.history.ImportHistoryService
import io.oblevik.core.mp.service.tag.TagService
import io.oblevik.core.mp.service.test.TestRepository
import io.oblevik.core.mp.service.worksession.WorkSessionProvider
import io.oblevik.core.mp.service.worksession.WorkSessionService
import io.oblevik.core.mp.test.TestCase
import io.oblevik.core.snapshot.configuration.exp.ElementConfiguration
import io.oblevik.core.snapshot.configuration.exp.SnapshotConfiguration
import io.oblevik.core.snapshot.configuration.exp.item.ContainsTagsFilter
import io.oblevik.core.snapshot.configuration.exp.item.FromSessionFilter
import io.oblevik.core.snapshot.configuration.exp.item.ProfileFilter
import io.oblevik.core.snapshot.configuration.exp.item.StartWithCodeFilter
import io.oblevik.core.snapshot.configuration.imp.ImportConfiguration
import io.oblevik.core.snapshot.export.SnapshotExportResult
import io.oblevik.core.snapshot.imp.SnapshotImportResult
import io.oblevik.core.snapshot.job.exp.ExportParameterizationDataProvider
import io.oblevik.core.snapshot.job.imp.domain.DomainJobResult
import io.oblevik.core.snapshot.job.imp.result.FlowJobResult
import io.oblevik.core.snapshot.job.imp.result.FunctionJobResult
import io.oblevik.core.snapshot.job.imp.result.ImportJobResult
import io.oblevik.core.snapshot.job.imp.result.ParameterJobResult
import io.oblevik.core.snapshot.job.imp.result.ProfileJobResult
import io.oblevik.core.snapshot.job.imp.result.TagJobResult
import io.oblevik.core.snapshot.job.imp.test.TestImportResult
import io.oblevik.core.snapshot.job.imp.testpackage.TestPackageImportResult
import io.oblevik.runtime.helper.snapshot.DomainXMLUtils
import jakarta.xml.bind.JAXBContext
import jakarta.xml.bind.JAXBElement
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.xml.namespace.QName
import io.github.oshai.kotlinlogging.KotlinLogging
import org.springframework.security.core.context.SecurityContext
import org.springframework.stereotype.Service
import tools.jackson.databind.DeserializationFeature
import tools.jackson.module.kotlin.jacksonMapperBuilder
import tools.jackson.module.kotlin.readValue
import io.oblevik.core.imports.domain.ImportConfiguration as DomainImportConfiguration
import io.oblevik.core.mp.service.ImportResult as ElementImportResult

/**
 * The engine's snapshot export and import. An export writes a zip with one JSON file per element kind (decision tables
 * with their rows, functions, flows, tags, profiles, test cases and test case packages) and one domain XML per profile,
 * of what the stores hold and the configuration selects; an import reads such a zip back into the same stores and
 * records itself in the import history.
 */
@Service
class SnapshotFacade(
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
    private val tagService: TagService,
    private val tagImportFacade: TagImportFacade,
    private val domainProfileService: DomainProfileService,
    private val domainExpImpService: DomainExpImpService,
    private val domainImportProcessor: DomainImportProcessor,
    private val domainPostImportVisitorHandler: DomainPostImportVisitorHandler,
    private val workSessionService: WorkSessionService,
    private val workSessionProvider: WorkSessionProvider,
    private val importHistoryService: ImportHistoryService,
    private val testRepository: TestRepository
) {

    /** A decision table and its rows, as the snapshot holds it. */
    class TableEntry(val table: ParameterDto, val rows: List<List<String?>>)

    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    private interface WithImplClass

    private val json = jacksonMapperBuilder()
        .changeDefaultVisibility { it.withVisibility(com.fasterxml.jackson.annotation.PropertyAccessor.ALL, Visibility.NONE).withFieldVisibility(Visibility.ANY) }
        .addMixIn(FunctionImplDto::class.java, WithImplClass::class.java)
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        .build()

    private val domainXml = JAXBContext.newInstance(DomainDefinition::class.java)

    fun exportSnapshot(
        configuration: SnapshotConfiguration, context: SecurityContext, profileCode: String?, jobStopper: JobStopper
    ): CompletableFuture<SnapshotExportResult> = CompletableFuture.completedFuture(
        workSessionProvider.withBound(context.authentication?.name?.let(workSessionProvider::findOpenSession)) { export(configuration, jobStopper) }
    )

    /** Runs on the caller's thread, with the caller's open work session bound: the export sees what that session sees. */
    private fun export(configuration: SnapshotConfiguration, jobStopper: JobStopper): SnapshotExportResult {
        val zipPath = configuration.workingDirectoryPath.resolve("snapshot.zip")
        try {
            Files.createDirectories(configuration.workingDirectoryPath)
            ZipOutputStream(Files.newOutputStream(zipPath)).use { zip ->
                configuration.configurations.forEach { (element, config) ->
                    if (jobStopper.isStopped) return@forEach
                    exportEntries(element, config).forEach { (name, content) ->
                        zip.putNextEntry(ZipEntry(name))
                        zip.write(content)
                        zip.closeEntry()
                    }
                }
            }
            return SnapshotExportResult(zipPath, if (jobStopper.isStopped) "Export stopped" else null, !jobStopper.isStopped)
        } catch (e: Exception) {
            logger.warn(e) { "Snapshot export failed" }
            return SnapshotExportResult(zipPath, e.message ?: e.toString(), false)
        }
    }

    fun importSnapshot(
        configuration: ImportConfiguration, context: SecurityContext, profileCode: String?, fullPath: String
    ): CompletableFuture<SnapshotImportResult> =
        CompletableFuture.completedFuture(importSnapshot(configuration, context.authentication?.name ?: LoginHelper.SYSTEM_USER, fullPath))

    /** Reads the snapshot zip of [configuration] into the stores, as [username]; the import is recorded in the history. */
    fun importSnapshot(configuration: ImportConfiguration, username: String, fullPath: String): SnapshotImportResult {
        val entries = readZip(configuration.snapshotPath)
        val overwritten = configuration.configOverwritten
        val jobResults = LinkedHashMap<SnapshotElement, ImportJobResult<out ImportResult>>()
        read<List<TagDto>>(entries, SnapshotElement.TAG)?.let { tags ->
            jobResults[SnapshotElement.TAG] = TagJobResult(tags.map { tagImportFacade.importTag(it, true) })
        }
        read<List<DomainProfileDto>>(entries, SnapshotElement.PROFILE)?.let { profiles ->
            jobResults[SnapshotElement.PROFILE] = ProfileJobResult(profiles.map(::importProfile))
        }
        entries.filterKeys { it.startsWith(SnapshotElement.DOMAIN.fileName) }.takeIf { it.isNotEmpty() }?.let { domains ->
            val removeUnused = overwritten?.domainConfig?.removeNotIncludedInSnapshot ?: false
            jobResults[SnapshotElement.DOMAIN] = DomainJobResult(domains.entries.associate { (name, xml) ->
                val profile = name.removePrefix(SnapshotElement.DOMAIN.fileName).removeSuffix(".xml")
                val definition = DomainXMLUtils.getDomain(xml.inputStream())
                profile to domainImporter.importDomain(DomainImportContext.of(definition, DomainImportConfiguration(removeUnused, false, profile)))
            })
        }
        read<List<TableEntry>>(entries, SnapshotElement.PARAM)?.let { tables ->
            val results = tables.map(::importTable)
            val deleted = if (overwritten?.parameterConfig?.removeNotIncludedInSnapshot == true) {
                val profiles = tables.map { it.table.profileCode }.toSet()
                removeOthers(parameterManager.list(null).filter { it.profileCode in profiles }, tables.map { it.table.code }, { it.code }) { parameterManager.markParameterToDelete(it.id, it.profileCode) }
            } else 0
            jobResults[SnapshotElement.PARAM] = ParameterJobResult(results, deleted)
        }
        importFunctions(entries, SnapshotElement.FUNCTION, functionManager, overwritten?.functionConfig?.removeNotIncludedInSnapshot)
            ?.let { (results, deleted) -> jobResults[SnapshotElement.FUNCTION] = FunctionJobResult(results, deleted) }
        importFunctions(entries, SnapshotElement.FLOW, flowManager, overwritten?.flowConfig?.removeNotIncludedInSnapshot)
            ?.let { (results, deleted) -> jobResults[SnapshotElement.FLOW] = FlowJobResult(results, deleted) }
        read<List<TestCase>>(entries, SnapshotElement.TEST)?.let { tests ->
            jobResults[SnapshotElement.TEST] = ImportJobResult(tests.map { t ->
                TestImportResult(t.name, saveUnlessUnchanged(t, testRepository.getTestCasesByNameIn(setOf(t.name), null).firstOrNull()) { testRepository.saveTestCase(t) })
            }, if (overwritten?.testConfig?.removeNotIncludedInSnapshot == true) {
                removeOthers(testRepository.availableTestCases, tests.map { it.name }, { it.name }) { testRepository.deleteTestCaseBundlesByNameIn(setOf(it.name)) }
            } else 0)
        }
        read<Map<String, List<TestCase>>>(entries, SnapshotElement.TEST_PACKAGE)?.let { packages ->
            jobResults[SnapshotElement.TEST_PACKAGE] = ImportJobResult(packages.map { (name, tests) ->
                val existing = testRepository.availableTestPackages.firstOrNull { it.name == name }?.let { testRepository.getTestPackageById(it.id, null) }
                TestPackageImportResult(name, saveUnlessUnchanged(tests, existing) { testRepository.saveTestPackage(name, tests) })
            }, if (overwritten?.testPackageConfig?.removeNotIncludedInSnapshot == true) {
                removeOthers(testRepository.availableTestPackages, packages.keys.toList(), { it.name }) { testRepository.removeTestPackage(it.id) }
            } else 0)
        }

        val all = jobResults.values.flatMap { it.results }
        val status = when {
            all.any { it.importStatus == GeneralImportStatus.ERROR } -> GeneralImportStatus.ERROR
            all.any { it.importStatus == GeneralImportStatus.WARNING || it.importStatus == GeneralImportStatus.VALIDATION } -> GeneralImportStatus.WARNING
            else -> GeneralImportStatus.OK
        }
        val message = all.filter { it.importStatus == GeneralImportStatus.ERROR }.mapNotNull { it.message }.joinToString("; ").ifEmpty { null }
        val fileName = Path.of(fullPath).fileName.toString()
        val history = importHistoryService.add(fileName, username, configuration.autocommitEnabled, status, jobResults.values.toList())
        return SnapshotImportResult(status, message, jobResults, history.id)
    }

    private val domainImporter = object : AbstractDomainImporter(domainImportProcessor, emptyList(), domainPostImportVisitorHandler) {}

    private fun exportEntries(element: SnapshotElement, config: ElementConfiguration): List<Pair<String, ByteArray>> {
        val profiles = config.item<ProfileFilter>()
        return when (element) {
            SnapshotElement.PARAM -> listOf(element.fileName to json.writeValueAsBytes(
                parameterManager.list(null).filter { selected(config, it.code, it.profileCode, it.sessionId, it.categories) }
                    .map { t -> TableEntry(t, parameterManager.rowsOf(t.id).map { it.row.toList() }).also { it.table.region = null; it.table.regionVersion = null } }
            ))
            SnapshotElement.FUNCTION, SnapshotElement.FLOW -> listOf(element.fileName to json.writeValueAsBytes(
                (if (element == SnapshotElement.FUNCTION) functionManager else flowManager).list(null)
                    .filter { selected(config, it.name, it.profileCode, it.sessionId, it.categories) }
                    .onEach { it.region = null; it.regionVersion = null }
            ))
            SnapshotElement.TAG -> listOf(element.fileName to json.writeValueAsBytes(tagService.allActiveTags))
            SnapshotElement.PROFILE -> listOf(element.fileName to json.writeValueAsBytes(
                domainProfileService.allUserAllowedProfiles.orEmpty().filter { profiles?.accepts(it.code) ?: true }
            ))
            SnapshotElement.DOMAIN -> domainProfileService.allUserAllowedProfiles.orEmpty().map { it.code }
                .filter { profiles?.accepts(it) ?: true }
                .map { "${element.fileName}$it.xml" to domainXml(it) }
            SnapshotElement.TEST -> listOf(element.fileName to json.writeValueAsBytes(testRepository.getTestCasesByNameIn(
                testRepository.availableTestCases.map { it.name }.filter { selected(config, it, null, null, emptyList()) }.toSet(), null
            )))
            SnapshotElement.TEST_PACKAGE -> listOf(element.fileName to json.writeValueAsBytes(
                testRepository.availableTestPackages.filter { selected(config, it.name, null, null, emptyList()) }
                    .associate { it.name to testRepository.getTestPackageById(it.id, null) }
            ))
        }
    }

    private fun selected(config: ElementConfiguration, code: String, profileCode: String?, sessionId: Int?, tags: List<TagDto>): Boolean {
        val tagFilter = config.item<ContainsTagsFilter>()?.tags.orEmpty()
        val fromSession = config.item<FromSessionFilter>()?.onlyFromSession == true
        return (config.item<ProfileFilter>()?.accepts(profileCode) ?: true) &&
            (config.item<StartWithCodeFilter>()?.nameFilter?.accepts(code) ?: true) &&
            (!fromSession || sessionId?.let { workSessionService[it]?.status } == WorkSessionStatus.OPEN) &&
            (tagFilter.isEmpty() || tags.any { t -> tagFilter.any { it.name == t.name } } ||
                (tags.isEmpty() && tagFilter.any { it.id == ExportParameterizationDataProvider.WITHOUT_TAGS_ID }))
    }

    private fun domainXml(profileCode: String): ByteArray {
        val definition = DomainDefinition().also {
            it.domainTypes = domainExpImpService.findTypes(profileCode)
            it.domainElements = domainExpImpService.findAllElements(profileCode, null, profileCode)
        }
        return ByteArrayOutputStream().also {
            domainXml.createMarshaller().marshal(JAXBElement(QName("domain"), DomainDefinition::class.java, definition), it)
        }.toByteArray()
    }

    private fun readZip(path: Path): Map<String, ByteArray> = ZipInputStream(Files.newInputStream(path)).use { zip ->
        generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.associate { it.name to zip.readBytes() }
    }

    private inline fun <reified T> read(entries: Map<String, ByteArray>, element: SnapshotElement): T? =
        entries[element.fileName]?.let { json.readValue<T>(it) }

    private fun importProfile(profile: DomainProfileDto): ImportResult {
        val existing = domainProfileService.findConfigurationDetailsFor(profile.code).orElse(null)
        if (existing != null && existing.copy(isUsed = profile.isUsed) == profile) {
            return ProfileImportResult(profile.code, GeneralImportStatus.SKIPPED, "Profile ${profile.code} is unchanged")
        }
        domainProfileService.save(profile.copy(isUsed = false))
        return ProfileImportResult(profile.code, GeneralImportStatus.OK, "Profile ${profile.code} ${if (existing == null) "created" else "updated"}")
    }

    private fun importTable(entry: TableEntry): ImportResult = try {
        val table = entry.table.also { it.sessionId = null; it.isHead = false }
        val existing = parameterManager.getCurrentParameter(table.code, null)
        if (existing != null && existing.digest == table.digest) {
            ParameterImportResult(GeneralImportStatus.SKIPPED, listOf("${table.code} is unchanged"), table.code)
        } else {
            val rows = entry.rows.mapIndexed { i, row -> ParameterEntryDto(i + 1, row.toTypedArray()) }
            parameterManager.store(table, if (existing == null) ElementOperation.CREATE else ElementOperation.UPDATE, rows)
            ParameterImportResult(GeneralImportStatus.OK, emptyList(), table.code)
        }
    } catch (e: RuntimeException) {
        ParameterImportResult(GeneralImportStatus.ERROR, listOf(e.message ?: e.toString()), entry.table.code)
    }

    /** Saves a test case or package unless it is as the [existing] one is: OK, or SKIPPED when unchanged. */
    private fun saveUnlessUnchanged(imported: Any, existing: Any?, save: () -> Unit): GeneralImportStatus =
        if (existing != null && json.writeValueAsString(existing) == json.writeValueAsString(imported)) GeneralImportStatus.SKIPPED
        else GeneralImportStatus.OK.also { save() }

    private fun importFunctions(
        entries: Map<String, ByteArray>, element: SnapshotElement, manager: FunctionVersionsManager, removeOthers: Boolean?
    ): Pair<List<ImportResult>, Int>? = read<List<FunctionDto>>(entries, element)?.let { functions ->
        val results = functions.map { f ->
            f.sessionId = null
            val result = manager.import(f, f.profileCode)
            val status = when (result.status) {
                ElementImportResult.ImportStatus.DONE -> GeneralImportStatus.OK
                ElementImportResult.ImportStatus.SKIP -> GeneralImportStatus.SKIPPED
                ElementImportResult.ImportStatus.ERROR -> GeneralImportStatus.ERROR
            }
            FunctionImportResult(f.name, status, result.info)
        }
        val profiles = functions.map { it.profileCode }.toSet()
        val deleted = if (removeOthers == true) {
            removeOthers(manager.list(null).filter { it.profileCode in profiles }, functions.map { it.name }, { it.name }) { manager.markToDelete(it.id) }
        } else 0
        results to deleted
    }

    /** Removes the elements (of the snapshot's profiles) whose codes the snapshot doesn't hold; returns how many. */
    private fun <T> removeOthers(current: List<T>, kept: List<String>, codeOf: (T) -> String, remove: (T) -> Unit): Int {
        val keptCodes = kept.map { it.lowercase() }.toSet()
        return current.filter { codeOf(it).lowercase() !in keptCodes }.onEach(remove).size
    }

    private companion object {
        val logger = KotlinLogging.logger {}
    }
}
