/*
 * Spring configuration that registers one AvailableTagsProvider bean. It is built from the
 * injected tag service wrapper and tag access service wrapper, and is shared within the context
 * under the default singleton scope.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.studio.adapter.core.security.TagAccessServiceWrapper
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class ParametrizationActiveTagsProviderConfiguration(
    private val tagServiceWrapper: TagServiceWrapper,
    private val tagAccessServiceAdapter: TagAccessServiceWrapper
) {
    @Bean
    internal fun availableTagsProvider(): AvailableTagsProvider {
        return AvailableTagsProvider(tagServiceWrapper, tagAccessServiceAdapter);
    }
}
