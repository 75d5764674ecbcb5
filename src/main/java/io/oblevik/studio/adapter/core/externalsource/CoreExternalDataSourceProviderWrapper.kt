/*
 * Exposes the names of the core provider's external data sources as a Kotlin list of codes.
 */
package io.oblevik.studio.adapter.core.externalsource

import io.oblevik.common.external.ExternalDataSourceProvider

class CoreExternalDataSourceProviderWrapper(
    private val coreExternalDataSourceProvider: ExternalDataSourceProvider
) {

    fun getDataSourceCodes(): List<String> {
        // toList hands callers a plain read-only Kotlin list whatever collection type the provider
        // returns.
        return coreExternalDataSourceProvider.dataSourceNames.toList()
    }
}
