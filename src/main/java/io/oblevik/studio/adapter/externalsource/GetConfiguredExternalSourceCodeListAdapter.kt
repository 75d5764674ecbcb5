/*
 * Port adapter that returns the configured external data source codes by delegating to the core
 * provider wrapper.
 */
package io.oblevik.studio.adapter.externalsource

import io.oblevik.studio.adapter.core.externalsource.CoreExternalDataSourceProviderWrapper
import io.oblevik.studio.app.dictionary.usecases.GetConfiguredExternalSourceCodeListEvent
import io.oblevik.studio.app.externalsource.out.port.GetConfiguredExternalSourceCodeListPort

public class GetConfiguredExternalSourceCodeListAdapter(
    private val coreExternalDataSourceProviderWrapper: CoreExternalDataSourceProviderWrapper
) : GetConfiguredExternalSourceCodeListPort {

    /**
     * The event's contents are not read; the list comes unchanged from the wrapper's
     * getDataSourceCodes.
     */
    override fun handle(event: GetConfiguredExternalSourceCodeListEvent): List<String> {
        return coreExternalDataSourceProviderWrapper.getDataSourceCodes()
    }
}
