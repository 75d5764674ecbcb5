/*
 * Exposes TagService and TagImportFacade as wrapper beans, and offers a chainable Builder for
 * assembling the configuration by hand. Both dependencies are nullable, so construction always
 * succeeds.
 */
package io.oblevik.studio.adapter.core.tag

import io.oblevik.core.imports.tag.TagImportFacade
import io.oblevik.core.mp.service.tag.TagService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class TagWrapperConfiguration(
    private val tagService: TagService?,
    private val tagImportFacade: TagImportFacade?,
) {

    @Bean
    internal fun tagServiceWrapper() = TagServiceWrapper(requireNotNull(tagService))

    @Bean
    internal fun tagImportFacadeWrapper() = TagImportFacadeWrapper(requireNotNull(tagImportFacade))

    /**
     * The setters return this same builder through apply, so calls chain before build().
     */
    data class Builder(var tagService: TagService? = null, var tagImportFacade: TagImportFacade? = null) {

        fun tagService(tagService: TagService) = apply { this.tagService = tagService }

        fun tagImportFacade(tagImportFacade: TagImportFacade) = apply { this.tagImportFacade = tagImportFacade }

        fun build() = TagWrapperConfiguration(
            tagService = tagService,
            tagImportFacade = tagImportFacade
        )

    }

}
