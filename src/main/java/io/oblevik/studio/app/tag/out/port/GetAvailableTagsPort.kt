/*
 * Port that returns the available tag names as a set, so without duplicates.
 */
package io.oblevik.studio.app.tag.out.port

interface GetAvailableTagsPort {
    fun handle(): Set<String>
}
