/*
 * Spring configuration that takes the injected DictionaryService and publishes a single
 * DictionaryServiceWrapper bean built around it.
 */
package io.oblevik.studio.adapter.core.dictionary

import io.oblevik.core.mp.service.DictionaryService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class DictionaryWrapperConfiguration(private val dictionaryService: DictionaryService) {

    @Bean
    internal fun dictionaryServiceWrapper() = DictionaryServiceWrapper(dictionaryService)
}
