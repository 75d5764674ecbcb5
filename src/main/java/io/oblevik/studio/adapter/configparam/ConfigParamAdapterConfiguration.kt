/*
 * Builds the get-all and save-all config param adapters around a single
 * ConfigParamsServiceWrapper. The wrapper is optional in the constructor, but each bean method
 * calls requireNotNull on it, so creating either adapter without a wrapper throws
 * IllegalArgumentException. The nested Builder constructs the configuration by hand: set the
 * wrapper, then call build.
 */
package io.oblevik.studio.adapter.configparam

import io.oblevik.studio.adapter.core.configparam.ConfigParamsServiceWrapper
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
internal class ConfigParamAdapterConfiguration(
    private val configParamsServiceAdapter: ConfigParamsServiceWrapper? = null

) {
    @Bean
    internal fun getAllConfigParamsPort(): GetAllConfigParamsAdapter {
        return GetAllConfigParamsAdapter(requireNotNull(configParamsServiceAdapter))
    }

    @Bean
    internal fun saveAllConfigParamsAdapter(): SaveAllConfigParamsAdapter {
        return SaveAllConfigParamsAdapter(requireNotNull(configParamsServiceAdapter))
    }

    /**
     * The setter changes this instance and returns it for chaining. Calling build before setting a
     * wrapper gives a configuration whose bean methods throw.
     */
    data class Builder(private var configParamsServiceWrapper: ConfigParamsServiceWrapper? = null) {
        fun configParamsServiceAdapter(configParamsServiceWrapper: ConfigParamsServiceWrapper): Builder {
            this.configParamsServiceWrapper = configParamsServiceWrapper
            return this
        }

        fun build(): ConfigParamAdapterConfiguration {
            return ConfigParamAdapterConfiguration(
                configParamsServiceWrapper
            )
        }
    }

}
