/*
 * Registers a Spring TagService bean built from the injected TagServiceWrapper and
 * AvailableTagsProvider; the bean method is internal, so it is visible only within this module.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class TagServiceConfiguration(
    private val tagServiceWrapper: TagServiceWrapper,
    private val availableTagsProvider: AvailableTagsProvider
) {

    @Bean
    internal open fun tagService(): TagService = TagService(tagServiceWrapper, availableTagsProvider)

}
