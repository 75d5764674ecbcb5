// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.search.global

import io.oblevik.core.dao.sandbox.model.SandboxTypesDefinitionDao
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.search.global.configuration.CategoryConfiguration.AdditionalConfigKey
import io.oblevik.core.mp.search.global.configuration.CategoryConfiguration
import io.oblevik.core.mp.search.global.configuration.GlobalSearchCategory
import io.oblevik.core.mp.search.global.configuration.GlobalSearchConfiguration
import io.oblevik.core.mp.search.global.configuration.GlobalSearchElement
import io.oblevik.core.mp.search.global.configuration.GlobalSearchElement.*
import io.oblevik.core.mp.search.global.entry.GlobalSearchEntry
import io.oblevik.core.mp.search.global.util.ParameterMatrixSearchMode
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.FunctionVersionsManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.domain.DomainStore
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.worksession.WorkSessionProvider
import io.oblevik.core.mp.service.worksession.WorkSessionService
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import org.springframework.stereotype.Service

/**
 * Searches the decision tables (and their rows), functions, flows, domain elements and context types that the stores
 * keep, as the caller's work session sees them, and tells the listener of each match. At most [LIMIT] entries are
 * reported for one category; the search runs apart and the returned future ends with it.
 */
@Service
class GlobalSearcher(
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
    private val domainStore: DomainStore,
    private val sandboxTypesDefinitionDao: SandboxTypesDefinitionDao,
    private val workSessionService: WorkSessionService,
    private val workSessionProvider: WorkSessionProvider,
) {
    /** A searchable part of an element: its value and where in the element it stands. */
    private class Field(val element: GlobalSearchElement, val value: String?, val detail: String? = null)

    private class Searched(val id: Int, val name: String, val place: String?, val fields: Sequence<Field>)

    fun search(searchId: Int, configuration: GlobalSearchConfiguration, listener: GlobalSearchListener, profileCode: String?): Future<*> {
        val sessionId = workSessionService.workSessionId.takeIf { it != WorkSessionService.NO_SESSION }
        return CompletableFuture.runAsync {
            try {
                configuration.categories.forEach { (category, categoryConfiguration) ->
                    val session = categoryConfiguration.value(PARAMETER_MATRIX_CELL_VALUE, AdditionalConfigKey.WORKSESSION_ID) as Int? ?: sessionId
                    workSessionProvider.withBound(session) { searchCategory(searchId, category, categoryConfiguration, configuration, listener, profileCode) }
                }
            } catch (e: RuntimeException) {
                listener.globalSearchError(searchId.toString())
            }
            listener.globalSearchEnded(searchId)
        }
    }

    private fun searchCategory(
        searchId: Int, category: GlobalSearchCategory, categoryConfiguration: CategoryConfiguration, configuration: GlobalSearchConfiguration,
        listener: GlobalSearchListener, profileCode: String?
    ) {
        val phrase = Regex.escape(configuration.phrase)
        val pattern = Regex(if (configuration.likeSearch) phrase else "(?<!\\w)$phrase(?!\\w)", RegexOption.IGNORE_CASE)
        val elements = categoryConfiguration.elements - setOfNotNull(configuration.findUsagesTarget?.ownElement)
        var found = 0
        try {
            for (searched in searched(category, categoryConfiguration, configuration, profileCode)) {
                for (field in searched.fields.filter { it.element in elements && it.value != null }) {
                    val matches = pattern.findAll(field.value!!).count()
                    if (matches == 0) continue
                    if (found == LIMIT) {
                        listener.categorySearchReachedLimit(searchId, category, LIMIT)
                        listener.categorySearchEnded(searchId, category, found)
                        return
                    }
                    found++
                    val info = listOfNotNull(field.detail, searched.place).joinToString(", ").ifEmpty { null }
                    listener.entryFound(GlobalSearchEntry(category, field.element, searched.id, searched.name, info, field.value, matches,
                        field.value.lines().firstOrNull { pattern.containsMatchIn(it) }))
                    if (configuration.breakOnFirstMatch) break
                }
            }
        } catch (e: RuntimeException) {
            listener.categorySearchError(searchId, category, e.message)
        }
        listener.categorySearchEnded(searchId, category, found)
    }

    private fun searched(
        category: GlobalSearchCategory, categoryConfiguration: CategoryConfiguration, configuration: GlobalSearchConfiguration, profileCode: String?
    ): Sequence<Searched> = when (category) {
        GlobalSearchCategory.PARAMETER -> perspectives(parameterManager.list(profileCode), configuration) { it.code }.map { p ->
            Searched(p.id, p.code, place(p.regionVersion), sequenceOf(Field(PARAMETER_CODE, p.code), Field(PARAMETER_DESCRIPTION, p.description)) +
                p.categoriesNames.map { Field(PARAMETER_TAG, it) } + p.allLevels.map { Field(PARAMETER_LEVEL_CODE, it.code, it.code) } +
                p.inputLevels.map { Field(PARAMETER_LEVEL_SOURCE, it.source, it.code) })
        }
        GlobalSearchCategory.PARAMETER_MATRIX -> {
            val mode = categoryConfiguration.value(PARAMETER_MATRIX_CELL_VALUE, AdditionalConfigKey.PARAMETER_MATRIX_SEARCH_MODE) as ParameterMatrixSearchMode?
                ?: ParameterMatrixSearchMode.ALL_LEVELS
            val code = categoryConfiguration.value(PARAMETER_MATRIX_CELL_VALUE, AdditionalConfigKey.PARAMETER_CODE) as String?
            // an alias has no rows of its own: its master's are searched under the master
            perspectives(parameterManager.list(profileCode), configuration) { it.code }
                .filter { !it.isSlave && (code == null || it.code.equals(code, ignoreCase = true)) }.map { p ->
                    val levels = p.allLevels.withIndex().filter { mode.includes(it.index < p.inputLevelCount) }
                    Searched(p.id, p.code, place(p.regionVersion), parameterManager.rowsOf(p.id).asSequence().withIndex().flatMap { (row, entry) ->
                        levels.map { (i, level) -> Field(PARAMETER_MATRIX_CELL_VALUE, entry.row.getOrNull(i), "row ${row + 1}, ${level.code}") }
                    })
                }
        }
        GlobalSearchCategory.FUNCTION -> functions(functionManager, configuration, profileCode, FUNCTION_CODE, FUNCTION_BODY, FUNCTION_TAG)
        GlobalSearchCategory.FLOW -> functions(flowManager, configuration, profileCode, FLOW_CODE, FLOW_BODY, FLOW_TAG)
        GlobalSearchCategory.DOMAIN -> domainStore.elements(profileCode).asSequence().map { e ->
            val attributes = domainStore.type(e.typeCode, e.profileCode)?.let { domainStore.attributesOf(it.id) }.orEmpty()
            val local = e.extraAttributes.associate { it.code to it.value }
            Searched(e.id, domainStore.pathOf(e), e.regionCode, sequenceOf(Field(DOMAIN_ELEMENT_CODE, e.code)) +
                e.tags.map { Field(DOMAIN_ELEMENT_TAG, it) } + attributes.map { Field(DOMAIN_ATTRIBUTE_CODE, it.code, it.code) } +
                attributes.map { Field(DOMAIN_ATTRIBUTE_VALUE, e.values[it.code] ?: it.defaultValue.value, it.code) } +
                local.keys.map { Field(DOMAIN_LOCAL_ATTRIBUTE_CODE, it, it) } + local.map { Field(DOMAIN_LOCAL_ATTRIBUTE_VALUE, it.value, it.key) })
        }
        GlobalSearchCategory.CONTEXT -> sandboxTypesDefinitionDao.findAll().filter { profileCode == null || it.name == profileCode }
            .flatMap { it.definedTypes }.asSequence().map { t ->
                Searched(t.id ?: 0, t.name, null, sequenceOf(Field(CONTEXT_TYPE_NAME, t.name)) + t.definedAttributes.map { Field(CONTEXT_ATTRIBUTE_NAME, it.name, it.name) })
            }
    }

    private fun functions(
        manager: FunctionVersionsManager, configuration: GlobalSearchConfiguration, profileCode: String?,
        code: GlobalSearchElement, body: GlobalSearchElement, tag: GlobalSearchElement
    ) = perspectives(manager.list(profileCode), configuration) { it.name }.map { f ->
        Searched(f.id, f.name, place(f.regionVersion), sequenceOf(Field(code, f.name), Field(body, f.impl.body)) + f.categoriesNames.map { Field(tag, it) })
    }

    /** Every region version of each element, or only the one its code names now. */
    private fun <T> perspectives(all: List<T>, configuration: GlobalSearchConfiguration, code: (T) -> String): Sequence<T> =
        (if (configuration.considerAllPossiblePerspectives) all else all.groupBy { code(it).lowercase() }.values.map { it.last() }).asSequence()

    private fun place(version: RegionVersionDto?) = version?.let { "${it.regionCode}/${it.number}" }

    private companion object {
        const val LIMIT = 500
    }
}
