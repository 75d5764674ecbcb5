/*
 * Turns an export request event into a SnapshotConfiguration that holds one ElementConfiguration
 * for each snapshot element kind the request enables. create calls one builder per kind, and each
 * builder returns null when its part of the event is absent or switched off, so disabled kinds get
 * no entry. Functions, flows and decision tables share the same six items: profile filter,
 * code-prefix filter, session filter, two delete flags fixed to false, and a tag filter. Tag names
 * are resolved against active tags through the DAO wrapper while building, so the result depends
 * on the tag store at call time.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.common.utils.configuration.SingleConfigurationItem
import io.oblevik.core.domain.mp.Tag
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.snapshot.SnapshotElement
import io.oblevik.core.snapshot.configuration.exp.ElementConfiguration
import io.oblevik.core.snapshot.configuration.exp.SnapshotConfiguration
import io.oblevik.core.snapshot.configuration.exp.item.CanDeleteElementsConfigurationItem
import io.oblevik.core.snapshot.configuration.exp.item.CanForceDeleteElementConfigurationItem
import io.oblevik.core.snapshot.configuration.exp.item.ContainsTagsFilter
import io.oblevik.core.snapshot.configuration.exp.item.ContextExportConfiguration
import io.oblevik.core.snapshot.configuration.exp.item.FromSessionFilter
import io.oblevik.core.snapshot.configuration.exp.item.NameFilter
import io.oblevik.core.snapshot.configuration.exp.item.ProfileFilter
import io.oblevik.core.snapshot.configuration.exp.item.StartWithCodeFilter
import io.oblevik.core.snapshot.job.exp.ExportParameterizationDataProvider
import io.oblevik.studio.adapter.core.common.TagManagementDaoWrapper
import io.oblevik.studio.app.snapshot.dto.NameFilterType
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent.ExportSnapshotConfigEvent
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent.TestConfiguration
import io.oblevik.studio.app.snapshot.dto.NameFilter as NameFilterDto

class ExportSnapshotConfigurationFactory(
    private val tagManagementDaoWrapper: TagManagementDaoWrapper
) {
    companion object {
        /**
         * Sentinel tag name: in a tag filter it becomes a pseudo tag with WITHOUT_TAGS_ID instead
         * of being looked up.
         */
        const val WITHOUT_TAGS = "<without-tags>"

        /**
         * Both flags are constant false and go into every delete item built here, so exports from
         * this factory never enable deleting or force-deleting elements.
         */
        private const val REMOVE_ELEMENTS_NOT_IN_SNAPSHOT: Boolean = false
        private const val FORCE_DELETE: Boolean = false
    }


    /**
     * Kinds are added in this order and only when their builder returns non-null; e.g.
     * domains=false, tags=true and functions=null give a TAG entry but no DOMAIN or FUNCTION
     * entry.
     */
    fun create(config: ExportSnapshotConfigEvent):  SnapshotConfiguration {
        val result = SnapshotConfiguration()

        createDomainsConfiguration(config)?.let {
            result.addConfiguration(SnapshotElement.DOMAIN, it)
        }

        createFunctionsConfiguration(config)?.let {
            result.addConfiguration(SnapshotElement.FUNCTION, it)
        }

        createFlowsConfiguration(config)?.let {
            result.addConfiguration(SnapshotElement.FLOW, it)
        }

        createDecisionTablesConfiguration(config)?.let {
            // Decision tables are registered under the PARAM element kind.
            result.addConfiguration(SnapshotElement.PARAM, it)
        }

        createProfileConfiguration(config)?.let {
            result.addConfiguration(SnapshotElement.PROFILE, it)
        }

        createTagsConfiguration(config)?.let {
            result.addConfiguration(SnapshotElement.TAG, it)
        }

        createTestsConfiguration(config)?.let {
            result.addConfiguration(SnapshotElement.TEST, it)
        }

        createTestPackagesConfiguration(config)?.let {
            result.addConfiguration(SnapshotElement.TEST_PACKAGE, it)
        }

        return result
    }

    private fun createProfileConfiguration(
        config: ExportSnapshotConfigEvent
    ): ElementConfiguration? {
        val profileConfiguration = config.profileConfiguration
        // A null withContext disables profile export entirely, even when source profile codes are
        // present.
        if (profileConfiguration.withContext == null) {
            return null
        }

        val configuration = ElementConfiguration()
        configuration.addConfigurationItem(ProfileFilter(profileConfiguration.sourceProfileCodes))
        // The property is read again here, and requireNotNull yields it as non-null after the
        // check above.
        configuration.addConfigurationItem(ContextExportConfiguration(requireNotNull(profileConfiguration.withContext)))
        return configuration
    }

    private fun createTagsConfiguration(
        config: ExportSnapshotConfigEvent
    ): ElementConfiguration? {
        // Tags carry no filter items; an enabled flag only produces an empty configuration.
        return if (config.tags) ElementConfiguration() else null
    }

    private fun createFunctionsConfiguration(
        config: ExportSnapshotConfigEvent
    ): ElementConfiguration? {
        // A null functions section means no function export; otherwise the items pass through
        // addApplicableConfigurationItems for FUNCTION.
        return config.functions?.let { functionConfig ->
            ElementConfiguration().also {
                it.addApplicableConfigurationItems(functionItems(config, functionConfig), SnapshotElement.FUNCTION)
            }
        }
    }

    private fun createFlowsConfiguration(
        config: ExportSnapshotConfigEvent
    ): ElementConfiguration? {
        return config.flows?.let { flowsConfig ->
            ElementConfiguration().also {
                it.addApplicableConfigurationItems(flowsItems(config, flowsConfig), SnapshotElement.FLOW)
            }
        }
    }

    private fun createDecisionTablesConfiguration(
        config: ExportSnapshotConfigEvent
    ): ElementConfiguration? {
        return config.decisionTables?.let { decisionTablesConfig ->
            ElementConfiguration().also {
                it.addApplicableConfigurationItems(decisionTablesItems(config, decisionTablesConfig), SnapshotElement.PARAM)
            }
        }
    }

    private fun createDomainsConfiguration(
        config: ExportSnapshotConfigEvent
    ): ElementConfiguration? {
        // Domains are driven by a boolean switch, unlike functions, flows and decision tables,
        // which depend on a nullable section.
        return if (config.domains) {
            ElementConfiguration().also {
                it.addApplicableConfigurationItems(domainItems(config), SnapshotElement.DOMAIN)
            }
        } else {
            null
        }
    }

    private fun createTestsConfiguration(
        config: ExportSnapshotConfigEvent
    ): ElementConfiguration? {
        return config.tests?.let { testsConfig ->
            ElementConfiguration().also {
                // Tests get only a name prefix filter, with no profile, session, delete or tag
                // items.
                it.addApplicableConfigurationItems(testItems(testsConfig), SnapshotElement.TEST)
            }
        }
    }

    private fun createTestPackagesConfiguration(
        config: ExportSnapshotConfigEvent,
    ): ElementConfiguration? {
        return config.testPackages?.let { testsConfig ->
            ElementConfiguration().also {
                it.addApplicableConfigurationItems(testPackageItems(testsConfig), SnapshotElement.TEST_PACKAGE)
            }
        }
    }

    /**
     * Example: onlyFromActiveSession=true and tags {"<without-tags>", "x"} where "x" has no active
     * tag give FromSessionFilter(true) and a ContainsTagsFilter holding only the pseudo tag.
     */
    private fun functionItems(
        exportConfig: ExportSnapshotConfigEvent,
        functionConfig: ExportSnapshotEvent.ElementConfiguration
    ): List<SingleConfigurationItem<SnapshotElement>> = listOf(
        ProfileFilter(exportConfig.profileConfiguration.sourceProfileCodes),
        StartWithCodeFilter(functionConfig.nameFilter.toCoreNameFilter()),
        FromSessionFilter(functionConfig.onlyFromActiveSession),
        CanDeleteElementsConfigurationItem(REMOVE_ELEMENTS_NOT_IN_SNAPSHOT),
        CanForceDeleteElementConfigurationItem(FORCE_DELETE),
        ContainsTagsFilter(functionConfig.filterByTags.mapTags())
    )

    private fun flowsItems(
        exportConfig: ExportSnapshotConfigEvent,
        flowConfig: ExportSnapshotEvent.ElementConfiguration
    ): List<SingleConfigurationItem<SnapshotElement>> = listOf(
        ProfileFilter(exportConfig.profileConfiguration.sourceProfileCodes),
        StartWithCodeFilter(flowConfig.nameFilter.toCoreNameFilter()),
        FromSessionFilter(flowConfig.onlyFromActiveSession),
        CanDeleteElementsConfigurationItem(REMOVE_ELEMENTS_NOT_IN_SNAPSHOT),
        CanForceDeleteElementConfigurationItem(FORCE_DELETE),
        ContainsTagsFilter(flowConfig.filterByTags.mapTags())
    )

    private fun decisionTablesItems(
        exportConfig: ExportSnapshotConfigEvent,
        decisionTableConfig: ExportSnapshotEvent.ElementConfiguration
    ): List<SingleConfigurationItem<SnapshotElement>> = listOf(
        ProfileFilter(exportConfig.profileConfiguration.sourceProfileCodes),
        StartWithCodeFilter(decisionTableConfig.nameFilter.toCoreNameFilter()),
        FromSessionFilter(decisionTableConfig.onlyFromActiveSession),
        CanDeleteElementsConfigurationItem(REMOVE_ELEMENTS_NOT_IN_SNAPSHOT),
        CanForceDeleteElementConfigurationItem(FORCE_DELETE),
        ContainsTagsFilter(decisionTableConfig.filterByTags.mapTags())
    )

    /**
     * Domains get only the profile filter and the delete flag, with no name, session or tag
     * filtering.
     */
    private fun domainItems(
        exportConfig: ExportSnapshotConfigEvent
    ): List<SingleConfigurationItem<SnapshotElement>> = listOf(
        ProfileFilter(exportConfig.profileConfiguration.sourceProfileCodes),
        CanDeleteElementsConfigurationItem(REMOVE_ELEMENTS_NOT_IN_SNAPSHOT)
    )

    private fun testItems(
        testsConfig: TestConfiguration
    ): List<SingleConfigurationItem<SnapshotElement>> = listOf(
        StartWithCodeFilter(testsConfig.nameFilter.toCoreNameFilter()),
    )

    private fun testPackageItems(
        testsConfig: TestConfiguration
    ): List<SingleConfigurationItem<SnapshotElement>> = listOf(
        StartWithCodeFilter(testsConfig.nameFilter.toCoreNameFilter()),
    )

    /**
     * A null DTO and a null type both map to NameFilter.none(), the same as type NONE, and any
     * values are ignored in those cases.
     */
    private fun NameFilterDto?.toCoreNameFilter(): NameFilter {
        return when (this?.type) {
            NameFilterType.INCLUDE_BEGINS_WITH -> NameFilter.includeBeginsWith(this.values)
            NameFilterType.EXCLUDE_BEGINS_WITH -> NameFilter.excludeBeginsWith(this.values)
            NameFilterType.NONE -> NameFilter.none()
            null -> NameFilter.none()
        }
    }

    // The WITHOUT_TAGS marker maps to a pseudo tag; unknown tag names are dropped
    private fun Set<String>.mapTags() = mapNotNull {
        // The comparison is exact, so a marker written with different case is looked up as an
        // ordinary tag name.
        if (it == WITHOUT_TAGS) {
            withoutTag()
        } else {
            existedTag(it)
        }
    }.toSet()

    /**
     * Builds a new DTO on each call, with only id and name set.
     */
    private fun withoutTag() = TagDto().also {
        it.id = ExportParameterizationDataProvider.WITHOUT_TAGS_ID
        it.name = WITHOUT_TAGS
    }

    private fun existedTag(tag: String): TagDto? {
        // The lookup ignores case and inactive tags, and a null result makes mapNotNull drop the
        // name.
        return tagManagementDaoWrapper.findByNameAndActiveIsTrueIgnoreCase(tag)
            ?.let { this.toTagDto(it) }
    }

    /**
     * Copies id, name, description and the access-control flag from the domain Tag.
     */
    private fun toTagDto(tag: Tag) = TagDto().also {
        it.id = tag.id
        it.name = tag.name
        it.description = tag.description
        it.accessControl = tag.isAccessControl
    }
}
