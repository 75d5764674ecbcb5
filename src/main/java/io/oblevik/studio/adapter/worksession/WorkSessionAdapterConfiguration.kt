/*
 * Wires each work-session outbound port to its adapter as a Spring bean, handing every adapter
 * only the core service wrappers it needs. The wrappers are held as nullable constructor values,
 * and each bean method checks its own wrappers with requireNotNull when it runs. A missing wrapper
 * therefore fails only the beans that use it, with an IllegalArgumentException raised while that
 * bean is being created. The nested Builder is a second way to construct the configuration without
 * Spring, from any subset of the wrappers.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.core.common.MppFacadeWrapper
import io.oblevik.studio.adapter.core.region.RegionVersionServiceWrapper
import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.adapter.core.worksession.RebaseServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.worksession.out.port.GetActiveWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.GetOpenWorkSessionsContainingElementPort
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsPort
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.RejectWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.ReleaseWorkSessionLockPort
import io.oblevik.studio.app.worksession.out.port.RemoveElementFromWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.RemoveElementsFromWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.VerifyWorkSessionCohesionPort

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, calls between bean methods are not routed through the container.
 * None of the methods here call each other, so Spring still creates each adapter once as a normal
 * bean.
 */
@Configuration(proxyBeanMethods = false)
class WorkSessionAdapterConfiguration(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper?,
    private val regionVersionServiceWrapper: RegionVersionServiceWrapper?,
    private val importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper?,
    private val mppFacadeWrapper: MppFacadeWrapper?,
    private val rebaseServiceWrapper: RebaseServiceWrapper?
) {

    /**
     * This bean, like most of the others, needs only workSessionServiceWrapper. With just that
     * wrapper present, all of these single-wrapper beans can be created.
     */
    @Bean
    fun getWorkSessionAdapter(): GetWorkSessionPort =
        GetWorkSessionAdapter(requireNotNull(workSessionServiceWrapper))

    @Bean
    fun getWorkSessionElementsAdapter(): GetWorkSessionElementsPort =
        GetWorkSessionElementsAdapter(requireNotNull(workSessionServiceWrapper))

    @Bean
    fun getWorkSessionListingAdapter(): GetWorkSessionsPort =
        GetWorkSessionsAdapter(requireNotNull(workSessionServiceWrapper))

    @Bean
    fun getWorkSessionElementsCountAdapter(): GetWorkSessionElementsCountPort =
        GetWorkSessionElementsCountAdapter(requireNotNull(workSessionServiceWrapper))

    /**
     * Publishing uses four wrappers, every one except rebaseServiceWrapper. The checks run in
     * argument order, so the first null wrapper aborts creation of this bean.
     */
    @Bean
    fun publishWorkSessionAdapter(): PublishWorkSessionPort =
        PublishWorkSessionAdapter(
            requireNotNull(regionVersionServiceWrapper),
            requireNotNull(importSnapshotLockServiceWrapper),
            requireNotNull(mppFacadeWrapper),
            requireNotNull(workSessionServiceWrapper)
        )

    /**
     * Reject and the two remove adapters take the same pair of wrappers: the work-session wrapper
     * plus the import-snapshot lock wrapper.
     */
    @Bean
    fun rejectWorkSessionAdapter(): RejectWorkSessionPort =
        RejectWorkSessionAdapter(
            requireNotNull(workSessionServiceWrapper),
            requireNotNull(importSnapshotLockServiceWrapper)
        )

    @Bean
    fun removeElementsFromWorkSessionAdapter(): RemoveElementsFromWorkSessionPort =
        RemoveElementsFromWorkSessionAdapter(
            requireNotNull(workSessionServiceWrapper),
            requireNotNull(importSnapshotLockServiceWrapper)
        )

    @Bean
    fun removeElementFromWorkSessionAdapter(): RemoveElementFromWorkSessionPort =
        RemoveElementFromWorkSessionAdapter(
            requireNotNull(workSessionServiceWrapper),
            requireNotNull(importSnapshotLockServiceWrapper)
        )

    @Bean
    fun releaseWorkSessionLockAdapter(): ReleaseWorkSessionLockPort =
        ReleaseWorkSessionLockAdapter(requireNotNull(workSessionServiceWrapper))

    @Bean
    fun getActiveWorkSessionAdapter(): GetActiveWorkSessionPort =
        GetActiveWorkSessionAdapter(requireNotNull(workSessionServiceWrapper))

    @Bean
    fun getProfilesOfWorkSessionElementsAdapter(): GetProfilesOfWorkSessionElementsPort =
        GetProfilesOfWorkSessionElementsAdapter(requireNotNull(workSessionServiceWrapper))

    /**
     * Cohesion verification is the only bean that uses rebaseServiceWrapper. It is also the only
     * bean that does not use workSessionServiceWrapper.
     */
    @Bean
    fun verifyWorkSessionCohesionPort(): VerifyWorkSessionCohesionPort =
        VerifyWorkSessionCohesionAdapter(
            requireNotNull(regionVersionServiceWrapper),
            requireNotNull(mppFacadeWrapper),
            requireNotNull(rebaseServiceWrapper)
        )

    @Bean
    fun getOpenWorkSessionsContainingElementPort(): GetOpenWorkSessionsContainingElementPort =
        GetOpenWorkSessionsContainingElementAdapter(requireNotNull(workSessionServiceWrapper))

    @Bean
    fun getWorkSessionOwnerPort(): GetWorkSessionOwnerPort =
        GetWorkSessionOwnerAdapter(requireNotNull(workSessionServiceWrapper))

    /**
     * Mutable holder whose fields all default to null. Each setter returns the same Builder
     * through apply, so calls can be chained. For example,
     * Builder().workSessionServiceWrapper(w).build() gives a configuration whose
     * getWorkSessionAdapter works, while publishWorkSessionAdapter throws.
     */
    data class Builder(
        var workSessionServiceWrapper: WorkSessionServiceWrapper? = null,
        var regionVersionServiceWrapper: RegionVersionServiceWrapper? = null,
        var importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper? = null,
        var mppFacadeWrapper: MppFacadeWrapper? = null,
        var rebaseServiceWrapper: RebaseServiceWrapper? = null
    ) {
        fun workSessionServiceWrapper(workSessionServiceWrapper: WorkSessionServiceWrapper) = this.apply {
            this.workSessionServiceWrapper = workSessionServiceWrapper
        }

        fun regionVersionServiceWrapper(regionVersionServiceWrapper: RegionVersionServiceWrapper) = this.apply {
            this.regionVersionServiceWrapper = regionVersionServiceWrapper
        }

        fun importSnapshotLockServiceWrapper(importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper) =
            this.apply {
                this.importSnapshotLockServiceWrapper = importSnapshotLockServiceWrapper
            }

        fun mppFacadeWrapper(mppFacadeWrapper: MppFacadeWrapper) = this.apply {
            this.mppFacadeWrapper = mppFacadeWrapper
        }

        fun rebaseServiceWrapper(rebaseServiceWrapper: RebaseServiceWrapper) = this.apply {
            this.rebaseServiceWrapper = rebaseServiceWrapper
        }

        // Passes the fields exactly as they are, nulls included. build() itself never fails; a
        // missing wrapper only shows up when a bean method that needs it is called.
        fun build() = WorkSessionAdapterConfiguration(
            workSessionServiceWrapper,
            regionVersionServiceWrapper,
            importSnapshotLockServiceWrapper,
            mppFacadeWrapper,
            rebaseServiceWrapper
        )
    }
}
