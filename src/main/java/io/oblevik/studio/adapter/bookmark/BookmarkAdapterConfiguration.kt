/*
 * Publishes the bookmark out-ports as Spring beans, each backed by an adapter built from the two
 * service wrappers held by this configuration. Either wrapper may be null at construction, but
 * each bean method requires the wrappers its adapter uses and throws IllegalArgumentException if
 * one is missing. The nested Builder assembles the configuration by hand, with setters callable in
 * any order.
 */
package io.oblevik.studio.adapter.bookmark

import io.oblevik.studio.adapter.core.bookmark.ParameterFilterServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, calling a bean method directly builds a new adapter each time
 * rather than returning the container's instance.
 */
@Configuration(proxyBeanMethods = false)
class BookmarkAdapterConfiguration(
    val parameterFilterServiceAdapter: ParameterFilterServiceWrapper?,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper?
) {
    @Bean
    fun getBookmarkListPort(): GetBookmarkListPort {
        return GetBookmarkListAdapter(requireNotNull(parameterFilterServiceAdapter))
    }

    @Bean
    fun createBookmarkAdapter(): CreateBookmarkPort {
        // Only this port needs the domain cache wrapper, so the list and delete ports still work
        // without it.
        return CreateBookmarkAdapter(requireNotNull(parameterFilterServiceAdapter), requireNotNull(domainCacheServiceWrapper))
    }

    @Bean
    fun deleteBookmarkPort(): DeleteBookmarkPort {
        return DeleteBookmarkAdapter(requireNotNull(parameterFilterServiceAdapter))
    }

    data class Builder(
        var parameterFilterServiceWrapper: ParameterFilterServiceWrapper? = null,
        var domainCacheServiceWrapper: DomainCacheServiceWrapper? = null
    ) {
        fun parameterFilterServiceAdapter(parameterFilterServiceWrapper: ParameterFilterServiceWrapper) =
            apply { this.parameterFilterServiceWrapper = parameterFilterServiceWrapper }

        fun domainCacheServiceAdapter(domainCacheServiceWrapper: DomainCacheServiceWrapper) =
            apply { this.domainCacheServiceWrapper = domainCacheServiceWrapper }

        /**
         * Unset wrappers stay null, so build succeeds and the error only surfaces when a bean
         * method runs.
         */
        fun build(): BookmarkAdapterConfiguration =
            BookmarkAdapterConfiguration(parameterFilterServiceWrapper, domainCacheServiceWrapper)
    }
}
