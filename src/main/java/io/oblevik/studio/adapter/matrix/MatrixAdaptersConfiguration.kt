/*
 * Spring configuration that builds the five matrix port beans, each as an adapter over one or two
 * optional service wrappers. Wrappers arrive through the constructor, and each bean method checks
 * only the wrappers it needs. The nested Builder collects the same wrappers through chained
 * setters, and invoking it constructs the configuration directly, outside the container.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.matrix.FromCsvMatrixImporterAdapter
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.app.matrix.out.port.CountMatrixPort
import io.oblevik.studio.app.matrix.out.port.DiffMatrixPort
import io.oblevik.studio.app.matrix.out.port.ImportCsvMatrixPort
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.matrix.out.port.UpdateMatrixPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods false, calling a bean method directly builds a new adapter instead of
 * returning the container's instance.
 */
@Configuration(proxyBeanMethods = false)
open class MatrixAdaptersConfiguration(
    private val mpServiceWrapper: MpServiceWrapper? = null,
    private val fromCsvMatrixImporterAdapter: FromCsvMatrixImporterAdapter? = null,
    private val parameterManagerWrapper: ParameterManagerWrapper? = null,
    private val mpCrudService2Wrapper: MpCrudService2Wrapper? = null,
) {

    /**
     * requireNotNull throws IllegalArgumentException, so a missing wrapper fails bean creation up
     * front rather than at first use.
     */
    @Bean
    internal fun searchMatrixPort(): SearchMatrixPort =
        SearchMatrixAdapter(requireNotNull(mpServiceWrapper), requireNotNull(parameterManagerWrapper))

    @Bean
    internal fun importCsvMatrixPort(): ImportCsvMatrixPort =
        ImportCsvMatrixAdapter(requireNotNull(parameterManagerWrapper), requireNotNull(fromCsvMatrixImporterAdapter))

    @Bean
    internal fun updateMatrixPort(): UpdateMatrixPort =
        UpdateMatrixAdapter(requireNotNull(parameterManagerWrapper), requireNotNull(mpCrudService2Wrapper))

    @Bean
    internal fun countMatrixPort(): CountMatrixPort =
        CountMatrixAdapter(requireNotNull(mpServiceWrapper), requireNotNull(parameterManagerWrapper))

    /**
     * The diff adapter is the only one built from a single wrapper.
     */
    @Bean
    internal fun diffMatrixPort(): DiffMatrixPort =
        DiffMatrixAdapter(requireNotNull(mpServiceWrapper))

    class Builder(
        private var mpServiceAdapter: MpServiceWrapper? = null,
        private var fromCsvMatrixImporterAdapter: FromCsvMatrixImporterAdapter? = null,
        private var parameterManagerWrapper: ParameterManagerWrapper? = null,
        private var mpCrudService2Wrapper: MpCrudService2Wrapper? = null,
    ) {
        // Each setter returns the same Builder through apply, so calls chain; this one stores into
        // mpServiceAdapter.
        fun mpServiceWrapper(mpServiceWrapper: MpServiceWrapper) = apply { this.mpServiceAdapter = mpServiceWrapper }
        fun fromCsvMatrixImporterAdapter(fromCsvMatrixImporterAdapter: FromCsvMatrixImporterAdapter) =
            apply { this.fromCsvMatrixImporterAdapter = fromCsvMatrixImporterAdapter }

        fun parameterManagerAdapter(parameterManagerWrapper: ParameterManagerWrapper) =
            apply { this.parameterManagerWrapper = parameterManagerWrapper }

        fun mpCrudService2Adapter(mpCrudService2Wrapper: MpCrudService2Wrapper) =
            apply { this.mpCrudService2Wrapper = mpCrudService2Wrapper }

        // Unset wrappers pass through as null, so the failure surfaces only in the bean methods
        // that need them.
        operator fun invoke() = MatrixAdaptersConfiguration(
            mpServiceAdapter,
            fromCsvMatrixImporterAdapter,
            parameterManagerWrapper,
            mpCrudService2Wrapper,
        )
    }
}
