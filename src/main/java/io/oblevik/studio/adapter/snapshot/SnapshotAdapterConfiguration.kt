package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.common.TagManagementDaoWrapper
import io.oblevik.studio.adapter.core.snapshot.AsyncSnapshotImportServiceWrapper
import io.oblevik.studio.adapter.core.snapshot.ImportHistoryServiceWrapper
import io.oblevik.studio.adapter.core.snapshot.SnapshotFacadeWrapper
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobPort
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotPort
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class SnapshotAdapterConfiguration(
    private val snapshotFacadeWrapper: SnapshotFacadeWrapper?,
    private val tagManagementDaoWrapper: TagManagementDaoWrapper?,
    private val importHistoryServiceWrapper: ImportHistoryServiceWrapper?,
    private val asyncSnapshotImportServiceWrapper: AsyncSnapshotImportServiceWrapper?,
    private val securityProvider: SecurityProvider?,
    private val labelMessageFactory: LabelMessageFactory?
) {
    @Bean
    internal fun getSnapshotHistorySummaryPort(): GetSnapshotHistorySummaryPort =
        GetSnapshotHistorySummaryAdapter(requireNotNull(importHistoryServiceWrapper))

    @Bean
    internal fun getSnapshotHistoryDetailsPort(): GetSnapshotHistoryDetailsPort =
        GetSnapshotHistoryDetailsAdapter(requireNotNull(importHistoryServiceWrapper), requireNotNull(labelMessageFactory))

    @Bean
    internal fun exportSnapshotConfigurationFactory(): ExportSnapshotConfigurationFactory =
        ExportSnapshotConfigurationFactory(requireNotNull(tagManagementDaoWrapper))

    @Bean
    internal fun exportSnapshotPort(): ExportSnapshotPort =
        ExportSnapshotAdapter(requireNotNull(snapshotFacadeWrapper), exportSnapshotConfigurationFactory())

    @Bean
    internal fun createAsyncSnapshotImportJobPort(): CreateAsyncSnapshotImportJobPort =
        CreateAsyncSnapshotImportJobAdapter(requireNotNull(asyncSnapshotImportServiceWrapper))

    @Bean
    internal fun getSnapshotImportJobPort(): GetSnapshotImportJobPort =
        GetSnapshotImportJobAdapter(requireNotNull(asyncSnapshotImportServiceWrapper))

    @Bean
    internal fun getAllSnapshotImportJobsPort(): GetAllSnapshotImportJobsPort =
        GetAllSnapshotImportJobsAdapter(requireNotNull(asyncSnapshotImportServiceWrapper))

    class Builder(
        private var snapshotFacadeWrapper: SnapshotFacadeWrapper? = null,
        private var tagManagementDaoWrapper: TagManagementDaoWrapper? = null,
        private var importHistoryServiceWrapper: ImportHistoryServiceWrapper? = null,
        private var asyncSnapshotImportServiceWrapper: AsyncSnapshotImportServiceWrapper? = null,
        private var securityProvider: SecurityProvider? = null,
        private var labelMessageFactory: LabelMessageFactory? = null
    ) {

        fun labelMessageFactory(labelMessageFactory: LabelMessageFactory) = apply {
            this.labelMessageFactory = labelMessageFactory
        }

        fun importHistoryServiceWrapper(importHistoryServiceWrapper: ImportHistoryServiceWrapper) = apply {
            this.importHistoryServiceWrapper = importHistoryServiceWrapper
        }

        fun tagManagementDaoWrapper(tagManagementDaoWrapper: TagManagementDaoWrapper) = apply {
            this.tagManagementDaoWrapper = tagManagementDaoWrapper
        }

        fun snapshotFacadeWrapper(snapshotFacadeWrapper: SnapshotFacadeWrapper) = apply {
            this.snapshotFacadeWrapper = snapshotFacadeWrapper
        }

        fun asyncSnapshotImportServiceWrapper(asyncSnapshotImportServiceWrapper: AsyncSnapshotImportServiceWrapper) =
            apply {
                this.asyncSnapshotImportServiceWrapper = asyncSnapshotImportServiceWrapper
            }

        fun securityProvider(securityProvider: SecurityProvider) = apply { this.securityProvider = securityProvider }

        fun build() = SnapshotAdapterConfiguration(
            snapshotFacadeWrapper, tagManagementDaoWrapper,
            importHistoryServiceWrapper, asyncSnapshotImportServiceWrapper, securityProvider, labelMessageFactory
        )
    }
}
