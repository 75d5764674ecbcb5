/*
 * Spring configuration that exposes two dictionary ports, each an adapter over the same
 * DictionaryServiceWrapper. The wrapper is nullable, but both bean methods assert it with !!, so
 * creating either bean without a wrapper throws a NullPointerException. The Builder lets callers
 * create the configuration by hand, with or without a wrapper.
 */
package io.oblevik.studio.adapter.dictionary

import io.oblevik.studio.adapter.core.dictionary.DictionaryServiceWrapper
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesPort
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods off, calling a bean method directly creates a new adapter instead of
 * returning the registered bean.
 */
@Configuration(proxyBeanMethods = false)
class DictionaryAdapterConfiguration(
    private val dictionaryServiceWrapper: DictionaryServiceWrapper?
) {

    @Bean
    internal fun getUserDefinedType(): GetUserDefinedTypePort = GetUserDefinedTypeAdapter(
        dictionaryServiceWrapper = dictionaryServiceWrapper!!
    )

    @Bean
    internal fun getDictionaryUsagesPort(): GetDictionaryUsagesPort = GetDictionaryUsagesAdapter(
        dictionaryServiceWrapper = dictionaryServiceWrapper!!,
    )

    data class Builder(
        private var dictionaryServiceWrapper: DictionaryServiceWrapper? = null
    ) {

        fun dictionaryServiceWrapper(dictionaryServiceWrapper: DictionaryServiceWrapper?) = apply {
            this.dictionaryServiceWrapper = dictionaryServiceWrapper
        }

        fun build() = DictionaryAdapterConfiguration(
            dictionaryServiceWrapper = dictionaryServiceWrapper
        )

    }
}
