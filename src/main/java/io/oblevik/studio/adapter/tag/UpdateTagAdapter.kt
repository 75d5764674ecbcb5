/*
 * Handles a tag update event in three steps: look up the active tag by its current name, ignoring
 * case; validate; then write the new values through the TagServiceWrapper. Validation rejects a
 * tag that is in use and a changed name that clashes with another active tag. Any failed lookup or
 * check throws before anything is written.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.app.exception.TagNotFoundException
import io.oblevik.studio.app.tag.out.port.UpdateTagEvent
import io.oblevik.studio.app.tag.out.port.UpdateTagPort

internal class UpdateTagAdapter constructor(
    private val tagServiceWrapper: TagServiceWrapper
) : UpdateTagPort {

    override fun handle(event: UpdateTagEvent) {
        val tagOrThrow = getTagOrThrow(event.name)
        validate(event, tagOrThrow)
        update(event, tagOrThrow)
    }

    /**
     * The in-use check runs first, so a used tag is rejected even when only its description or
     * access-control flag would change.
     */
    private fun validate(event: UpdateTagEvent, existedTag: TagDto) {
        validateTagIsNotUsed(existedTag)
        validateNewNameIsUnique(event)
    }

    private fun getTagOrThrow(name: String): TagDto {
        // A missing or inactive tag ends the update here with TagNotFoundException.
        return tagServiceWrapper.findActiveTagByNameIgnoreCase(name) ?: throw TagNotFoundException(name)
    }

    private fun validateTagIsNotUsed(existedTag: TagDto) {
        if(tagServiceWrapper.isTagUsed(existedTag.id)){
            throw TagIsUsedUpdateException(existedTag.name)
        }
    }

    private fun validateNewNameIsUnique(event: UpdateTagEvent) {
        if(event.nameChanged()){
            // Uniqueness is checked only when the name changes; an unchanged name would find the
            // tag being updated itself and be rejected.
            validateNewNameIsUnique(event.newName)
        }
    }

    private fun validateNewNameIsUnique(name: String) {
        val dto = tagServiceWrapper.findActiveTagByNameIgnoreCase(name)
        if(dto != null){
            throw TagExistsException(name)
        }
    }

    private fun update(event: UpdateTagEvent, existedTag: TagDto): Boolean {
        return tagServiceWrapper.updateTag(prepareTagForUpdate(event, existedTag))
    }

    /**
     * Mutates and returns the fetched DTO itself rather than building a new one.
     */
    private fun prepareTagForUpdate(event: UpdateTagEvent, existedTag: TagDto): TagDto{
        existedTag.name = event.newName
        existedTag.description = event.description
        existedTag.isAccessControl = event.accessControl
        return existedTag
    }

}
