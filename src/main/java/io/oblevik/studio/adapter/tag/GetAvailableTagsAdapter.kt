/*
 * Returns the set produced by AvailableTagsProvider unchanged, with all selection left to the
 * provider.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.studio.app.tag.out.port.GetAvailableTagsPort

class GetAvailableTagsAdapter(
    private val availableTagsProvider: AvailableTagsProvider
): GetAvailableTagsPort {
    override fun handle(): Set<String> {
        return availableTagsProvider.get()
    }
}
