// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.configuration.imp

import java.nio.file.Path

/** How a snapshot import runs: the zip to read and what to do with the elements it doesn't hold. */
class ImportConfiguration(val snapshotPath: Path) {
    var autocommitEnabled: Boolean = false
    var considerConfigFile: Boolean = false
    var configOverwritten: ConfigOverwritten? = null
}

/** The settings an import uses instead of those stored in the snapshot. */
class ConfigOverwritten(
    val parameterConfig: ParameterConfigOverwritten?,
    val functionConfig: FunctionConfigOverwritten?,
    val flowConfig: FlowConfigOverwritten?,
    val domainConfig: DomainConfigOverwritten?,
    val testConfig: TestConfigOverwritten?,
    val testPackageConfig: TestPackageConfigOverwritten?
) {
    class ParameterConfigOverwritten(val removeNotIncludedInSnapshot: Boolean, val forceDelete: Boolean, val searchWithinMatrix: Boolean)
    class FunctionConfigOverwritten(val removeNotIncludedInSnapshot: Boolean, val forceDelete: Boolean, val searchWithinMatrix: Boolean)
    class FlowConfigOverwritten(val removeNotIncludedInSnapshot: Boolean, val forceDelete: Boolean, val searchWithinMatrix: Boolean)
    class DomainConfigOverwritten(val removeNotIncludedInSnapshot: Boolean)
    class TestConfigOverwritten(val removeNotIncludedInSnapshot: Boolean)
    class TestPackageConfigOverwritten(val removeNotIncludedInSnapshot: Boolean)
}
