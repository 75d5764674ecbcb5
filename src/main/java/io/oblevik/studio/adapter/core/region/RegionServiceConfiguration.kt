/*
 * Defines the Spring beans for the region adapter layer, each @Bean method wrapping one injected
 * core service in its wrapper class. The services arrive as nullable constructor parameters and
 * are checked only when a bean method runs, so a missing service fails that bean's creation, not
 * the construction of this configuration.
 */
package io.oblevik.studio.adapter.core.region

import io.oblevik.core.imports.region.MassRegionImportService
import io.oblevik.core.mp.manager.VersionCacheManager
import io.oblevik.core.mp.service.region.RegionService
import io.oblevik.core.mp.service.region.RegionVersionService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class RegionServiceConfiguration(
    private val regionService: RegionService?,
    private val massRegionImportService: MassRegionImportService?,
    versionCacheManager: VersionCacheManager?,
    regionVersionService: RegionVersionService?
) {
    private val versionCacheManager: VersionCacheManager?
    private val regionVersionService: RegionVersionService?

    @Bean
    fun regionServiceWrapper(): RegionServiceWrapper {
        // requireNotNull throws IllegalArgumentException here if the service is null; the other
        // three bean methods fail the same way for their own service.
        return RegionServiceWrapper(requireNotNull(regionService))
    }

    @Bean
    fun massRegionImportServiceWrapper(): MassRegionImportServiceWrapper {
        return MassRegionImportServiceWrapper(requireNotNull(massRegionImportService))
    }

    @Bean
    internal fun versionCacheManagerWrapper(): VersionCacheManagerWrapper {
        return VersionCacheManagerWrapper(requireNotNull(versionCacheManager))
    }

    @Bean
    internal fun regionVersionServiceWrapper(): RegionVersionServiceWrapper {
        return RegionVersionServiceWrapper(requireNotNull(regionVersionService))
    }

    /**
     * Assembles a configuration outside Spring; each setter stores its argument and returns this,
     * so calls can be chained in any order.
     */
    data class Builder(
        private var regionService: RegionService? = null,
        private var massRegionImportService: MassRegionImportService? = null,
        private var versionCacheManager: VersionCacheManager? = null
    ) {
        fun regionService(regionService: RegionService): Builder {
            this.regionService = regionService
            return this
        }

        fun massRegionImportService(massRegionImportService: MassRegionImportService): Builder {
            this.massRegionImportService = massRegionImportService
            return this
        }

        fun versionCacheManager(versionCacheManager: VersionCacheManager): Builder {
            this.versionCacheManager = versionCacheManager
            return this
        }

        /**
         * Always passes null as the regionVersionService, so regionVersionServiceWrapper on a
         * configuration built here throws IllegalArgumentException; any setter not called leaves
         * its field null, and the matching bean method fails the same way.
         */
        fun build(): RegionServiceConfiguration {
            return RegionServiceConfiguration(
                regionService, massRegionImportService, versionCacheManager, null
            )
        }
    }

    init {
        this.versionCacheManager = versionCacheManager
        this.regionVersionService = regionVersionService
    }
}
