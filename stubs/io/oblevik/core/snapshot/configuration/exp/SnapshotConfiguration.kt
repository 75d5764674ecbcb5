// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.configuration.exp

import io.oblevik.common.utils.configuration.SingleConfigurationItem
import io.oblevik.core.snapshot.SnapshotElement
import io.oblevik.core.snapshot.TmpDirResolver
import java.nio.file.Path
import java.util.UUID

/** What a snapshot export takes: the element kinds to export, each with its settings, and where to write. */
class SnapshotConfiguration {
    val configurations = LinkedHashMap<SnapshotElement, ElementConfiguration>()

    val workingDirectoryPath: Path = TmpDirResolver.TMP_DIR.resolve("snapshot").resolve("export").resolve(UUID.randomUUID().toString())

    fun addConfiguration(element: SnapshotElement, configuration: ElementConfiguration) {
        configurations[element] = configuration
    }
}

/** The settings of one element kind in an export. */
class ElementConfiguration {
    val items = mutableListOf<SingleConfigurationItem<SnapshotElement>>()

    fun addConfigurationItem(item: SingleConfigurationItem<SnapshotElement>) {
        items += item
    }

    fun addApplicableConfigurationItems(items: List<SingleConfigurationItem<SnapshotElement>>, element: SnapshotElement) {
        items.filter { it.isApplicable(element) }.forEach(::addConfigurationItem)
    }

    inline fun <reified I> item(): I? = items.filterIsInstance<I>().firstOrNull()
}
