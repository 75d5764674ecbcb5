// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.configuration.exp.item

import io.oblevik.common.utils.configuration.SingleConfigurationItem
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.snapshot.SnapshotElement

/** Exports only the elements of these profiles; all where none are given. */
class ProfileFilter(val profileCodes: Collection<String>?) : SingleConfigurationItem<SnapshotElement> {
    fun accepts(profileCode: String?) = profileCodes.isNullOrEmpty() || profileCode in profileCodes
}

/** Exports only the elements whose code the [nameFilter] accepts. */
class StartWithCodeFilter(val nameFilter: NameFilter) : SingleConfigurationItem<SnapshotElement>

/** Exports only the elements changed in the exporting user's work session, where [onlyFromSession]. */
class FromSessionFilter(val onlyFromSession: Boolean) : SingleConfigurationItem<SnapshotElement>

/** Exports only the elements carrying any of [tags]; all where none are given. */
class ContainsTagsFilter(val tags: Set<TagDto>) : SingleConfigurationItem<SnapshotElement>

/** Whether an import of the snapshot removes the elements it doesn't hold. */
class CanDeleteElementsConfigurationItem(val canDelete: Boolean) : SingleConfigurationItem<SnapshotElement>

/** Whether that removal also removes elements still used elsewhere. */
class CanForceDeleteElementConfigurationItem(val forceDelete: Boolean) : SingleConfigurationItem<SnapshotElement>

/** Whether the profiles are exported with their context. */
class ContextExportConfiguration(val withContext: Boolean) : SingleConfigurationItem<SnapshotElement> {
    override fun isApplicable(target: SnapshotElement) = target == SnapshotElement.PROFILE
}

/** Which codes to take: those beginning with one of [values], those not, or all. */
class NameFilter private constructor(private val include: Boolean?, val values: List<String>) {

    fun accepts(code: String): Boolean = when (include) {
        null -> true
        true -> values.any { code.startsWith(it, ignoreCase = true) }
        false -> values.none { code.startsWith(it, ignoreCase = true) }
    }

    companion object {
        @JvmStatic
        fun includeBeginsWith(values: List<String>) = NameFilter(true, values)

        @JvmStatic
        fun excludeBeginsWith(values: List<String>) = NameFilter(false, values)

        @JvmStatic
        fun none() = NameFilter(null, emptyList())
    }
}
