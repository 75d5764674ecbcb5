/*
 * Builds the snapshot adapter beans from optionally injected core services. Every dependency is
 * nullable in the constructor, and each bean method checks only the one service it wraps with
 * requireNotNull. A missing service therefore fails only when its own bean is created, and the
 * other beans are still built. The Builder makes an instance that can build only the history and
 * async import wrappers.
 */
package io.oblevik.studio.adapter.core.snapshot

import io.oblevik.core.mp.service.history.ImportHistoryService
import io.oblevik.core.snapshot.SnapshotFacade
import io.oblevik.core.snapshot.async.service.AsyncSnapshotImportService
import io.oblevik.core.snapshot.lock.ImportSnapshotLockService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods off, a direct call to a bean method makes a new wrapper rather than
 * returning the container's singleton.
 */
@Configuration(proxyBeanMethods = false)
class SnapshotWrapperConfiguration(
    private val importHistoryService: ImportHistoryService?,
    private val coreSnapshotFacade: SnapshotFacade?,
    private val importSnapshotLockService: ImportSnapshotLockService?,
    private val asyncSnapshotImportService: AsyncSnapshotImportService?
) {

    @Bean
    fun coreSnapshotFacadeAdapter(): SnapshotFacadeWrapper {
        // A null facade throws IllegalArgumentException here, so creating this bean fails.
        return SnapshotFacadeWrapper(requireNotNull(coreSnapshotFacade))
    }

    @Bean
    fun importHistoryServiceAdapter(): ImportHistoryServiceWrapper {
        return ImportHistoryServiceWrapper(requireNotNull(importHistoryService))
    }

    @Bean
    fun importSnapshotLockServiceWrapper(): ImportSnapshotLockServiceWrapper {
        return ImportSnapshotLockServiceWrapper(requireNotNull(importSnapshotLockService))
    }

    @Bean
    internal fun asyncSnapshotImportServiceWrapper(): AsyncSnapshotImportServiceWrapper {
        return AsyncSnapshotImportServiceWrapper(requireNotNull(asyncSnapshotImportService))
    }

    /**
     * Only the history and async import services can be set; the facade and lock service cannot be
     * supplied through the Builder.
     */
    class Builder internal constructor(
        private var importHistoryService: ImportHistoryService?,
        private var asyncSnapshotImportService: AsyncSnapshotImportService?
    ) {

        internal fun importHistoryService(importHistoryService: ImportHistoryService): Builder {
            this.importHistoryService = importHistoryService
            return this
        }

        internal fun asyncSnapshotImportService(asyncSnapshotImportService: AsyncSnapshotImportService): Builder {
            this.asyncSnapshotImportService = asyncSnapshotImportService
            return this
        }

        fun build(): SnapshotWrapperConfiguration {
            // The facade and lock service are always null here, so calling
            // coreSnapshotFacadeAdapter or importSnapshotLockServiceWrapper on a built instance
            // throws.
            return SnapshotWrapperConfiguration(importHistoryService, null, null, asyncSnapshotImportService)
        }
    }
}
