/*
 * Creates a tag from a CreateTagEvent after checking that no active tag already has that name,
 * ignoring case. The lookup and the save are separate calls to the tag service, so the check must
 * come before saveTag.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.app.tag.out.port.CreateTagEvent
import io.oblevik.studio.app.tag.out.port.CreateTagPort

class CreateTagAdapter(private val tagServiceWrapper: TagServiceWrapper) : CreateTagPort {

    @Throws(TagExistsException::class)
    override fun handle(event: CreateTagEvent) {
        val tag = tagServiceWrapper.findActiveTagByNameIgnoreCase(event.name)

        // Only active tags are looked up, so an inactive tag with the same name does not block
        // creation.
        if (tag != null) {
            throw TagExistsException(event.name)
        }

        saveTag(event)
    }

    private fun saveTag(event: CreateTagEvent) {
        tagServiceWrapper.addTag(createTagDto(event))
    }

    /**
     * The name is stored exactly as given in the event. Only the duplicate check ignores case.
     */
    private fun createTagDto(event: CreateTagEvent): TagDto =
        TagDto()
            .apply {
                this.name = event.name
                this.description = event.description
                this.isAccessControl = event.accessControl
            }

}
