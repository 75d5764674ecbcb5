/*
 * Registers the snapshot adapters as Spring beans, one per use-case port, from seven optional
 * collaborators held by the configuration. Each bean method checks with requireNotNull only the
 * collaborators its own adapter needs, so a missing one fails when that bean is created, not when
 * the configuration is constructed. The nested Builder gathers the same collaborators through
 * chained setters and passes them to the constructor, so code outside the container can build the
 * configuration and call the bean methods directly.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.common.TagManagementDaoWrapper
import io.oblevik.studio.adapter.core.snapshot.AsyncSnapshotImportServiceWrapper
import io.oblevik.studio.adapter.core.snapshot.ImportHistoryServiceWrapper
import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.adapter.core.snapshot.SnapshotFacadeWrapper
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobPort
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotPort
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobPort
import io.oblevik.studio.app.snapshot.out.port.ImportSnapshotPort
import io.oblevik.studio.app.snapshot.out.port.ReleaseImportSnapshotLockPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Constructor parameters are nullable so that a configuration can exist with only some
 * collaborators present. A null collaborator only matters once a bean method that needs it runs.
 */
@Configuration
open class SnapshotAdapterConfiguration(
    private val snapshotFacadeWrapper: SnapshotFacadeWrapper?,
    private val tagManagementDaoWrapper: TagManagementDaoWrapper?,
    private val importHistoryServiceWrapper: ImportHistoryServiceWrapper?,
    private val asyncSnapshotImportServiceWrapper: AsyncSnapshotImportServiceWrapper?,
    private val securityProvider: SecurityProvider?,
    private val labelMessageFactory: LabelMessageFactory?,
    private val importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper?
) {
    /**
     * Import needs three collaborators: the facade, the lock wrapper and the security provider.
     * requireNotNull throws IllegalArgumentException as soon as any of them is null.
     */
    @Bean
    internal fun importSnapshotPort(): ImportSnapshotPort = ImportSnapshotAdapter(
        requireNotNull(snapshotFacadeWrapper), requireNotNull(importSnapshotLockServiceWrapper), requireNotNull(securityProvider)
    )

    /**
     * The full history and details ports both need the label factory as well as the history
     * service. The summary port needs only the history service.
     */
    @Bean
    internal fun getSnapshotHistoryPort(): GetSnapshotHistoryPort =
        GetSnapshotHistoryAdapter(requireNotNull(importHistoryServiceWrapper), requireNotNull(labelMessageFactory))

    // A second name: `releaseImportSnapshotLockPort` is the administration port's bean (same lock, another port)
    @Bean
    internal fun releaseImportSnapshotLockAdapter(): ReleaseImportSnapshotLockPort =
        ReleaseImportSnapshotLockAdapter(requireNotNull(importSnapshotLockServiceWrapper))

    @Bean
    internal fun getSnapshotHistorySummaryPort(): GetSnapshotHistorySummaryPort =
        GetSnapshotHistorySummaryAdapter(requireNotNull(importHistoryServiceWrapper))

    @Bean
    internal fun getSnapshotHistoryDetailsPort(): GetSnapshotHistoryDetailsPort =
        GetSnapshotHistoryDetailsAdapter(requireNotNull(importHistoryServiceWrapper), requireNotNull(labelMessageFactory))

    /**
     * Export configuration depends only on the tag wrapper. It is exposed as its own bean and is
     * also used directly by exportSnapshotPort.
     */
    @Bean
    internal fun exportSnapshotConfigurationFactory(): ExportSnapshotConfigurationFactory =
        ExportSnapshotConfigurationFactory(requireNotNull(tagManagementDaoWrapper))

    /**
     * Arguments are checked left to right: the facade first, then the tag wrapper inside the
     * factory call. Called on a Builder-made instance, this makes a new factory on every call.
     */
    @Bean
    internal fun exportSnapshotPort(): ExportSnapshotPort =
        ExportSnapshotAdapter(requireNotNull(snapshotFacadeWrapper), exportSnapshotConfigurationFactory())

    /**
     * All three async job ports are built on the one asyncSnapshotImportServiceWrapper. Without
     * it, each of them fails on creation.
     */
    @Bean
    internal fun createAsyncSnapshotImportJobPort(): CreateAsyncSnapshotImportJobPort =
        CreateAsyncSnapshotImportJobAdapter(requireNotNull(asyncSnapshotImportServiceWrapper))

    @Bean
    internal fun getSnapshotImportJobPort(): GetSnapshotImportJobPort =
        GetSnapshotImportJobAdapter(requireNotNull(asyncSnapshotImportServiceWrapper))

    @Bean
    internal fun getAllSnapshotImportJobsPort(): GetAllSnapshotImportJobsPort =
        GetAllSnapshotImportJobsAdapter(requireNotNull(asyncSnapshotImportServiceWrapper))

    /**
     * Every field defaults to null, and build() does no validation. For example,
     * Builder().snapshotFacadeWrapper(f).build().exportSnapshotPort() passes the facade check,
     * then throws in exportSnapshotConfigurationFactory because tagManagementDaoWrapper is null.
     */
    class Builder(
        private var snapshotFacadeWrapper: SnapshotFacadeWrapper? = null,
        private var tagManagementDaoWrapper: TagManagementDaoWrapper? = null,
        private var importHistoryServiceWrapper: ImportHistoryServiceWrapper? = null,
        private var asyncSnapshotImportServiceWrapper: AsyncSnapshotImportServiceWrapper? = null,
        private var securityProvider: SecurityProvider? = null,
        private var labelMessageFactory: LabelMessageFactory? = null,
        private var importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper? = null
    ) {

        // Each setter returns the same builder through apply, so calls can be chained. Setting a
        // field twice keeps the last value.
        fun importSnapshotLockServiceWrapper(importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper) = apply {
            this.importSnapshotLockServiceWrapper = importSnapshotLockServiceWrapper
        }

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

        // Passes the fields in constructor order; the types differ, so swapping positions would
        // not compile.
        fun build() = SnapshotAdapterConfiguration(
            snapshotFacadeWrapper, tagManagementDaoWrapper,
            importHistoryServiceWrapper, asyncSnapshotImportServiceWrapper, securityProvider, labelMessageFactory,
            importSnapshotLockServiceWrapper
        )
    }
}
