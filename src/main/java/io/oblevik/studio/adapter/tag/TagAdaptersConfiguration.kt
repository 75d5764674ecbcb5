/*
 * Wires the tag adapters as Spring beans from constructor-injected collaborators that are all
 * optional, and checks each with requireNotNull only when a bean method runs. A missing
 * collaborator therefore fails just the beans that need it, not the construction of the
 * configuration. Most adapters share TagServiceWrapper. setTagsAdapter goes through TagService
 * instead, which adds the availability check. The nested Builder makes an instance outside the
 * container with only three collaborators set.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.domainprofile.DomainProfileServiceWrapper
import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.tag.TagImportFacadeWrapper
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.region.RegionVersionsProvider
import io.oblevik.studio.adapter.tag.export.TagExcelCreator
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.tag.out.port.DeleteTagPort
import io.oblevik.studio.app.tag.out.port.GetAvailableTagsPort
import io.oblevik.studio.app.tag.out.port.ImportTagPort
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, bean methods run as plain functions, so when one calls another it
 * gets a fresh object rather than the container's singleton.
 */
@Configuration(proxyBeanMethods = false)
class TagAdaptersConfiguration(
    private val tagServiceWrapper: TagServiceWrapper? = null,
    private val labelMessageFactory: LabelMessageFactory? = null,
    private val mpServiceWrapper: MpServiceWrapper? = null,
    private val domainProfileServiceWrapper: DomainProfileServiceWrapper? = null,
    private val tagImportFacadeWrapper: TagImportFacadeWrapper? = null,
    private val functionManagerWrapper: FunctionManagerWrapper? = null,
    private val flowManagerWrapper: FlowManagerWrapper? = null,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper? = null,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper? = null,
    private val parameterManagerWrapper: ParameterManagerWrapper? = null,
    private val regionVersionsProvider: RegionVersionsProvider? = null,
    private val tagService: TagService? = null,
    private val availableTagsProvider: AvailableTagsProvider? = null
) {


    /**
     * requireNotNull throws IllegalArgumentException when a collaborator was not injected, so each
     * bean fails only for the dependencies it actually uses.
     */
    @Bean
    internal fun getTagListPort() = GetTagListAdapter(
        requireNotNull(tagServiceWrapper),
        requireNotNull(domainProfileServiceWrapper)
    )

    @Bean
    internal fun getAvailableTagsPort(): GetAvailableTagsPort =
        GetAvailableTagsAdapter(requireNotNull(availableTagsProvider))

    @Bean
    internal fun createTagPort() = CreateTagAdapter(requireNotNull(tagServiceWrapper))

    @Bean
    internal fun updateTagPort() = UpdateTagAdapter(requireNotNull(tagServiceWrapper))

    /**
     * This calls tagExcelCreator() directly, so under proxyBeanMethods = false the adapter
     * receives its own TagExcelCreator, separate from the bean registered below.
     */
    @Bean
    internal fun exportTagListPort() = ExportTagListAdapter(requireNotNull(tagServiceWrapper), tagExcelCreator())

    @Bean
    internal fun tagExcelCreator() = TagExcelCreator(requireNotNull(labelMessageFactory))

    @Bean
    internal fun deleteTagPort(): DeleteTagPort = DeleteTagAdapter(
        requireNotNull(tagServiceWrapper),
        requireNotNull(mpServiceWrapper),
        requireNotNull(domainProfileServiceWrapper)
    )

    /**
     * This port uses TagService rather than the wrapper, so tags set through it must pass the
     * availability check in TagService.
     */
    @Bean
    internal fun setTagsAdapter(): SetTagsPort =
        SetTagsAdapter(
            requireNotNull(tagService),
            requireNotNull(functionManagerWrapper),
            requireNotNull(flowManagerWrapper),
            requireNotNull(parameterManagerWrapper),
            requireNotNull(perspectiveProviderWrapper),
            requireNotNull(workSessionServiceWrapper),
            requireNotNull(regionVersionsProvider)
        )

    @Bean
    internal fun importTagPort(): ImportTagPort = ImportTagAdapter(requireNotNull(tagImportFacadeWrapper))

    /**
     * Only three collaborators are filled in. On an instance from build(), createTagPort,
     * updateTagPort and importTagPort work, while the other bean methods throw from
     * requireNotNull.
     */
    data class Builder(
        var tagServiceWrapper: TagServiceWrapper? = null,
        var mpServiceWrapper: MpServiceWrapper? = null,
        var tagImportFacadeWrapper: TagImportFacadeWrapper? = null,
    ) {
        // Each setter returns the same Builder via apply, so calls can be chained before build().
        fun tagServiceAdapter(tagServiceWrapper: TagServiceWrapper) =
            apply { this.tagServiceWrapper = tagServiceWrapper }

        fun mpServiceAdapter(mpServiceWrapper: MpServiceWrapper) = apply { this.mpServiceWrapper = mpServiceWrapper }
        fun tagImportFacadeAdapter(tagImportFacadeWrapper: TagImportFacadeWrapper) =
            apply { this.tagImportFacadeWrapper = tagImportFacadeWrapper }

        fun build() = TagAdaptersConfiguration(
            tagServiceWrapper = tagServiceWrapper,
            mpServiceWrapper = mpServiceWrapper,
            tagImportFacadeWrapper = tagImportFacadeWrapper
        )
    }
}
