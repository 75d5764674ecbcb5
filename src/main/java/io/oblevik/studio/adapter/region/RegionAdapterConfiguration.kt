/*
 * Binds the region outbound ports to adapter implementations for a Spring context. Each bean
 * method builds one adapter from a subset of thirteen optional wrapper dependencies. The
 * constructor accepts every wrapper as nullable, so the configuration can be created even when
 * some wrappers are absent. Each wrapper is checked only when a bean method runs. The nested
 * Builder assembles the same configuration outside the container, after which the bean methods can
 * be called directly.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.studio.adapter.core.common.MppFacadeWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionRegionDetacherWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.region.MassRegionImportServiceWrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.region.RegionVersionServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.region.out.port.AddTimelinePort
import io.oblevik.studio.app.region.out.port.AttachToRegionPort
import io.oblevik.studio.app.region.out.port.CloneVersionPort
import io.oblevik.studio.app.region.out.port.CreateRegionPort
import io.oblevik.studio.app.region.out.port.DeleteRegionPort
import io.oblevik.studio.app.region.out.port.DeleteTimelinePort
import io.oblevik.studio.app.region.out.port.DeleteVersionPort
import io.oblevik.studio.app.region.out.port.DetachFromRegionPort
import io.oblevik.studio.app.region.out.port.ExportRegionPort
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.region.out.port.GetRegionPort
import io.oblevik.studio.app.region.out.port.ImportRegionPort
import io.oblevik.studio.app.region.out.port.UpdateRegionPort
import io.oblevik.studio.app.region.out.port.UpdateVersionPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false the bean methods are not intercepted, so a direct call to one of
 * them builds a fresh adapter instead of returning the container's instance. None of these methods
 * call each other, so only outside callers, such as Builder users, see this. Because the
 * constructor parameters are nullable Kotlin types, Spring treats them as optional and injects
 * null when no matching bean exists.
 */
@Configuration(proxyBeanMethods = false)
class RegionAdapterConfiguration(
    private val mppFacadeWrapper: MppFacadeWrapper?,
    private val parameterManagerWrapper: ParameterManagerWrapper?,
    private val functionManagerWrapper: FunctionManagerWrapper?,
    private val domainElementServiceWrapper: DomainElementServiceWrapper?,
    private val regionServiceWrapper: RegionServiceWrapper?,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper?,
    private val labelMessageFactory: LabelMessageFactory?,
    private val massRegionImportServiceWrapper: MassRegionImportServiceWrapper?,
    private val functionRegionDetacherWrapper: FunctionRegionDetacherWrapper?,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper?,
    private val regionVersionServiceWrapper: RegionVersionServiceWrapper?,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper?,
    private val flowManagerWrapper: FlowManagerWrapper?,
) {

    /**
     * Reads a single region and needs five wrappers, the most of any read adapter here. If any one
     * of the five is null, requireNotNull throws IllegalArgumentException when this bean is
     * created, which fails context startup.
     */
    @Bean
    internal fun getRegionAdapter(): GetRegionPort =
        GetRegionAdapter(
            requireNotNull(regionServiceWrapper),
            requireNotNull(domainElementServiceWrapper),
            requireNotNull(functionManagerWrapper),
            requireNotNull(parameterManagerWrapper),
            requireNotNull(flowManagerWrapper),
        )

    /**
     * Needs only regionServiceWrapper. This holds for most of the single-wrapper beans below.
     */
    @Bean
    internal fun getRegionListAdapter(): GetRegionListPort = GetRegionListAdapter(requireNotNull(regionServiceWrapper))

    /**
     * The bean name comes from the method name, attachToRegionVersionsAdapter, which differs from
     * the port name. Anything that looks this bean up by name must use that string. Seven wrappers
     * must be present, workSessionServiceWrapper among them.
     */
    @Bean
    internal fun attachToRegionVersionsAdapter(): AttachToRegionPort = AttachToRegionAdapter(
        requireNotNull(mppFacadeWrapper),
        requireNotNull(parameterManagerWrapper),
        requireNotNull(perspectiveProviderWrapper),
        requireNotNull(regionServiceWrapper),
        requireNotNull(regionVersionServiceWrapper),
        requireNotNull(domainCacheServiceWrapper),
        requireNotNull(workSessionServiceWrapper),
    )

    /**
     * Shares mppFacadeWrapper, parameterManagerWrapper, perspectiveProviderWrapper,
     * domainCacheServiceWrapper and workSessionServiceWrapper with the attach adapter. It takes
     * functionRegionDetacherWrapper and domainElementServiceWrapper in place of the region and
     * region-version services. It is one of only two beans that do not use regionServiceWrapper.
     */
    @Bean
    internal fun detachFromRegionAdapter(): DetachFromRegionPort = DetachFromRegionAdapter(
        requireNotNull(mppFacadeWrapper),
        requireNotNull(parameterManagerWrapper),
        requireNotNull(perspectiveProviderWrapper),
        requireNotNull(functionRegionDetacherWrapper),
        requireNotNull(domainElementServiceWrapper),
        requireNotNull(domainCacheServiceWrapper),
        requireNotNull(workSessionServiceWrapper),
    )

    @Bean
    internal fun createRegionAdapter(): CreateRegionPort =
        CreateRegionAdapter(requireNotNull(regionServiceWrapper))

    /**
     * Pairs the region service with the work-session wrapper. The delete-version and clone
     * adapters use the same pairing, while the update and create adapters do not.
     */
    @Bean
    internal fun deleteRegionAdapter(): DeleteRegionPort =
        DeleteRegionAdapter(requireNotNull(regionServiceWrapper), requireNotNull(workSessionServiceWrapper))

    /**
     * Same two dependencies as deleteRegionAdapter, passed in the same order.
     */
    @Bean
    internal fun deleteVersionAdapter(): DeleteVersionPort =
        DeleteVersionAdapter(requireNotNull(regionServiceWrapper), requireNotNull(workSessionServiceWrapper))

    @Bean
    internal fun updateRegionAdapter(): UpdateRegionPort =
        UpdateRegionAdapter(requireNotNull(regionServiceWrapper))

    @Bean
    internal fun updateVersionAdapter(): UpdateVersionPort =
        UpdateVersionAdapter(requireNotNull(regionServiceWrapper))

    /**
     * Argument order is region service, mpp facade, then work session. It must match the adapter
     * constructor, since all three are different types and a mismatch will not compile.
     */
    @Bean
    internal fun cloneVersionAdapter(): CloneVersionPort =
        CloneVersionAdapter(
            requireNotNull(regionServiceWrapper),
            requireNotNull(mppFacadeWrapper),
            requireNotNull(workSessionServiceWrapper),
        )

    /**
     * Besides the region service, this is the only bean that needs labelMessageFactory.
     */
    @Bean
    internal fun exportRegionAdapter(): ExportRegionPort =
        ExportRegionAdapter(requireNotNull(regionServiceWrapper), requireNotNull(labelMessageFactory))

    /**
     * Depends solely on massRegionImportServiceWrapper and, like the detach adapter, does not
     * touch regionServiceWrapper.
     */
    @Bean
    internal fun importRegionAdapter(): ImportRegionPort =
        ImportRegionAdapter(requireNotNull(massRegionImportServiceWrapper))

    @Bean
    internal fun deleteTimelineAdapter(): DeleteTimelinePort =
        DeleteTimelineAdapter(requireNotNull(regionServiceWrapper))

    @Bean
    internal fun addTimelineAdapter(): AddTimelinePort =
        AddTimelineAdapter(requireNotNull(regionServiceWrapper))

    /**
     * Unlike the other beans, this exposes the concrete RegionVersionsProvider type rather than an
     * outbound port interface.
     */
    @Bean
    internal fun regionVersionProvider(): RegionVersionsProvider = RegionVersionsProvider(requireNotNull(regionServiceWrapper))

    /**
     * A mutable holder whose properties all start as null. Because it is a data class, equals,
     * hashCode and copy cover all thirteen properties. Setters can be called in any order, and
     * calling one twice keeps the last value.
     */
    data class Builder(
        private var mppFacadeWrapper: MppFacadeWrapper? = null,
        private var parameterManagerWrapper: ParameterManagerWrapper? = null,
        private var functionManagerWrapper: FunctionManagerWrapper? = null,
        private var domainElementServiceWrapper: DomainElementServiceWrapper? = null,
        private var regionServiceWrapper: RegionServiceWrapper? = null,
        private var workSessionServiceWrapper: WorkSessionServiceWrapper? = null,
        private var labelMessageFactory: LabelMessageFactory? = null,
        private var massRegionImportServiceWrapper: MassRegionImportServiceWrapper? = null,
        private var functionRegionDetacherWrapper: FunctionRegionDetacherWrapper? = null,
        private var perspectiveProviderWrapper: PerspectiveProviderWrapper? = null,
        private var regionVersionServiceWrapper: RegionVersionServiceWrapper? = null,
        private var domainCacheServiceWrapper: DomainCacheServiceWrapper? = null,
        private var flowManagerWrapper: FlowManagerWrapper? = null,

        ) {
        // Each setter takes a non-null value, stores it and returns this builder through apply, so
        // calls can be chained. No setter clears a field back to null.
        fun mppFacadeWrapper(mppFacadeWrapper: MppFacadeWrapper) = apply { this.mppFacadeWrapper = mppFacadeWrapper }
        fun parameterManagerWrapper(parameterManagerWrapper: ParameterManagerWrapper) = apply { this.parameterManagerWrapper = parameterManagerWrapper }
        fun functionManagerWrapper(functionManagerWrapper: FunctionManagerWrapper) = apply { this.functionManagerWrapper = functionManagerWrapper }
        fun domainElementServiceWrapper(domainElementServiceWrapper: DomainElementServiceWrapper) = apply { this.domainElementServiceWrapper = domainElementServiceWrapper }
        fun regionServiceWrapper(regionServiceWrapper: RegionServiceWrapper) = apply { this.regionServiceWrapper = regionServiceWrapper }
        fun workSessionServiceWrapper(workSessionServiceWrapper: WorkSessionServiceWrapper) = apply { this.workSessionServiceWrapper = workSessionServiceWrapper }
        fun labelMessageFactory(labelMessageFactory: LabelMessageFactory) = apply { this.labelMessageFactory = labelMessageFactory }
        fun massRegionImportServiceWrapper(massRegionImportServiceWrapper: MassRegionImportServiceWrapper) = apply { this.massRegionImportServiceWrapper = massRegionImportServiceWrapper }
        fun functionRegionDetacherWrapper(functionRegionDetacherWrapper: FunctionRegionDetacherWrapper) = apply { this.functionRegionDetacherWrapper = functionRegionDetacherWrapper }
        fun perspectiveProviderWrapper(perspectiveProviderWrapper: PerspectiveProviderWrapper) = apply { this.perspectiveProviderWrapper = perspectiveProviderWrapper }
        fun regionVersionServiceWrapper(regionVersionServiceWrapper: RegionVersionServiceWrapper) = apply { this.regionVersionServiceWrapper = regionVersionServiceWrapper }
        fun domainCacheServiceWrapper(domainCacheServiceWrapper: DomainCacheServiceWrapper) = apply { this.domainCacheServiceWrapper = domainCacheServiceWrapper }
        fun flowManagerWrapper(flowManagerWrapper: FlowManagerWrapper) = apply { this.flowManagerWrapper = flowManagerWrapper }


        // Passes every field through as-is and checks nothing, so a missing wrapper surfaces only
        // when a bean method that needs it is called. For example, setting only
        // regionServiceWrapper lets createRegionAdapter() succeed. With that same builder,
        // getRegionAdapter() throws IllegalArgumentException on domainElementServiceWrapper, the
        // first of its requireNotNull checks to fail.
        fun build(): RegionAdapterConfiguration =
            RegionAdapterConfiguration(
                mppFacadeWrapper = mppFacadeWrapper,
                parameterManagerWrapper = parameterManagerWrapper,
                functionManagerWrapper = functionManagerWrapper,
                domainElementServiceWrapper = domainElementServiceWrapper,
                regionServiceWrapper = regionServiceWrapper,
                workSessionServiceWrapper = workSessionServiceWrapper,
                labelMessageFactory = labelMessageFactory,
                massRegionImportServiceWrapper = massRegionImportServiceWrapper,
                functionRegionDetacherWrapper = functionRegionDetacherWrapper,
                perspectiveProviderWrapper = perspectiveProviderWrapper ,
                regionVersionServiceWrapper = regionVersionServiceWrapper,
                domainCacheServiceWrapper = domainCacheServiceWrapper,
                flowManagerWrapper = flowManagerWrapper,
            )
    }
}
