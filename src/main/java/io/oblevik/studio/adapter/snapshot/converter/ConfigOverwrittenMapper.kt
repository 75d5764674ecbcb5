/*
 * Converts the studio's nullable config-overwritten import event into the core ConfigOverwritten
 * settings. Each of the six per-element event parts is mapped on its own by a private helper. A
 * null part stays null in the result, just as a null event gives null overall. Decision table,
 * function and flow parts carry three flags each, while domain, test and test package parts carry
 * only removeNotIncludedInSnapshot.
 */
package io.oblevik.studio.adapter.snapshot.converter

import io.oblevik.studio.app.snapshot.out.port.ImportSnapshotEvent
import io.oblevik.core.snapshot.configuration.imp.ConfigOverwritten

object ConfigOverwrittenMapper {

    fun mapConfigOverwritten(configOverwritten: ImportSnapshotEvent.ConfigOverwrittenEvent?): ConfigOverwritten? {
        return configOverwritten?.let {
            // Arguments are positional, so their order must follow the ConfigOverwritten
            // constructor: decision table, function, flow, domain, test, test package.
            ConfigOverwritten(
                decisionTableConfig(configOverwritten.decisionTableConfig),
                functionConfig(configOverwritten.functionConfig),
                flowConfig(configOverwritten.flowConfig),
                domainConfig(configOverwritten.domainConfig),
                testConfig(configOverwritten.testConfig),
                testPackageConfig(configOverwritten.testPackageConfig)
            )
        }
    }

    /**
     * Only the removal flag is carried over for domains.
     */
    private fun domainConfig(domainConfig: ImportSnapshotEvent.DomainConfigOverwrittenEvent?): ConfigOverwritten.DomainConfigOverwritten? {
        return domainConfig?.let { domainConfigOverwritten ->
            ConfigOverwritten.DomainConfigOverwritten(domainConfigOverwritten.removeNotIncludedInSnapshot)
        }
    }

    /**
     * The decision table event becomes the core ParameterConfigOverwritten type.
     */
    private fun decisionTableConfig(decisionTableConfig: ImportSnapshotEvent.DecisionTableConfigOverwrittenEvent?): ConfigOverwritten.ParameterConfigOverwritten? {
        // Flags are passed positionally as removeNotIncludedInSnapshot, forceDelete,
        // searchWithinMatrix. The function and flow helpers use the same order, and swapping two
        // same-typed arguments would still compile.
        return decisionTableConfig?.let { decisionTableConfigOverwritten ->
            ConfigOverwritten.ParameterConfigOverwritten(
                decisionTableConfigOverwritten.removeNotIncludedInSnapshot,
                decisionTableConfigOverwritten.forceDelete,
                decisionTableConfigOverwritten.searchWithinMatrix
            )
        }
    }

    private fun functionConfig(functionConfig: ImportSnapshotEvent.FunctionConfigOverwrittenEvent?): ConfigOverwritten.FunctionConfigOverwritten? {
        return functionConfig?.let { functionConfigOverwritten ->
            ConfigOverwritten.FunctionConfigOverwritten(
                functionConfigOverwritten.removeNotIncludedInSnapshot,
                functionConfigOverwritten.forceDelete,
                functionConfigOverwritten.searchWithinMatrix
            )
        }
    }

    private fun flowConfig(flowConfig: ImportSnapshotEvent.FlowConfigOverwrittenEvent?): ConfigOverwritten.FlowConfigOverwritten? {
        return flowConfig?.let { flowConfigOverwritten ->
            ConfigOverwritten.FlowConfigOverwritten(
                flowConfigOverwritten.removeNotIncludedInSnapshot,
                flowConfigOverwritten.forceDelete,
                flowConfigOverwritten.searchWithinMatrix
            )
        }
    }

    /**
     * Tests keep only the removal flag, as test packages do below.
     */
    private fun testConfig(testConfig: ImportSnapshotEvent.TestConfigOverwrittenEvent?): ConfigOverwritten.TestConfigOverwritten? {
        return testConfig?.let { testConfigOverwritten ->
            ConfigOverwritten.TestConfigOverwritten(testConfigOverwritten.removeNotIncludedInSnapshot)
        }
    }

    private fun testPackageConfig(testPackageConfig: ImportSnapshotEvent.TestPackageConfigOverwrittenEvent?): ConfigOverwritten.TestPackageConfigOverwritten? {
        return testPackageConfig?.let { testPackageConfigOverwritten ->
            ConfigOverwritten.TestPackageConfigOverwritten(testPackageConfigOverwritten.removeNotIncludedInSnapshot)
        }
    }
}
