/*
 * Turns on Spring's @Async and @Scheduled processing and supplies a two-thread executor and a
 * scheduler.
 */
package io.oblevik.studio.adapter.core

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.scheduling.annotation.EnableAsync
import org.springframework.scheduling.annotation.EnableScheduling
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler

@Configuration
@EnableAsync
@EnableScheduling
class CoreTaskConfiguration {

    @Bean
    fun mppExecutor(): ThreadPoolTaskExecutor {
        val executor = ThreadPoolTaskExecutor()
        // Core and max are both 2, so the pool never grows past two threads, and further tasks
        // wait in its queue.
        executor.corePoolSize = POOL_MAX_SIZE
        executor.maxPoolSize = POOL_MAX_SIZE
        return executor
    }

    @Bean
    fun mppScheduler(): ThreadPoolTaskScheduler {
        // The default pool size is one, so scheduled jobs run one at a time.
        return ThreadPoolTaskScheduler()
    }
}

private const val POOL_MAX_SIZE = 2
