/*
 * Exposes the four administration out-ports as Spring beans, each built around one of two lock
 * service wrappers. The snapshot-import lock wrapper backs the list and release adapters for
 * import locks, and the work-session wrapper backs the list and release adapters for work-session
 * locks. Both wrappers arrive as nullable constructor arguments, so the configuration can be
 * created without them, but a bean method then fails when it is called.
 */
package io.oblevik.studio.adapter.administration

import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksPort
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksPort
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockPort
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class AdministrationAdapterConfiguration(
    private val importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper?,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper?
) {
    /**
     * requireNotNull throws IllegalArgumentException when the snapshot wrapper is null, so a
     * missing wrapper fails at bean creation rather than on the port's first use.
     */
    @Bean
    internal fun getSnapshotImportLocksPort(): GetSnapshotImportLocksPort =
        GetSnapshotImportLocksAdapter(requireNotNull(importSnapshotLockServiceWrapper))

    /**
     * Fails the same way as the snapshot beans when the work-session wrapper is null.
     */
    @Bean
    internal fun getWorkSessionLocksPort(): GetWorkSessionLocksPort =
        GetWorkSessionLocksAdapter(requireNotNull(workSessionServiceWrapper))

    @Bean
    internal fun releaseImportSnapshotLockPort(): ReleaseImportSnapshotLockPort =
        ReleaseImportSnapshotLockAdapter(requireNotNull(importSnapshotLockServiceWrapper))

    @Bean
    internal fun releaseWorkSessionLockPort(): ReleaseWorkSessionLockPort =
        ReleaseWorkSessionLockAdapter(requireNotNull(workSessionServiceWrapper))

    /**
     * Builds the configuration by hand outside Spring; any wrapper left unset stays null, which
     * build accepts but which makes the matching bean methods throw.
     */
    class Builder(
        private var importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper? = null,
        private var workSessionServiceWrapper: WorkSessionServiceWrapper? = null
    ) {
        fun importSnapshotLockServiceWrapper(importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper) =
            apply { this.importSnapshotLockServiceWrapper = importSnapshotLockServiceWrapper }
        fun workSessionServiceWrapper(workSessionServiceWrapper: WorkSessionServiceWrapper) =
            apply { this.workSessionServiceWrapper = workSessionServiceWrapper }
        fun build() = AdministrationAdapterConfiguration(importSnapshotLockServiceWrapper, workSessionServiceWrapper)
    }
}
