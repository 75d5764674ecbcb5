/*
 * Registers a HistoryServiceWrapper bean around an optionally injected HistoryService.
 */
package io.oblevik.studio.adapter.core.history

import io.oblevik.core.mp.service.history.HistoryService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class HistoryServiceWrapperConfiguration(private val historyService: HistoryService?) {

    /**
     * If no HistoryService was injected, requireNotNull makes bean creation fail.
     */
    @Bean
    open fun historyServiceWrapper() = HistoryServiceWrapper(requireNotNull(historyService))
}
