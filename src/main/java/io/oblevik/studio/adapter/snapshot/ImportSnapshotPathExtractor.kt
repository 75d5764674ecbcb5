/*
 * Builds a readable location string for one import result, showing where that result sits in the
 * snapshot. Each supported result type takes its string from its own source: a path, code or name
 * field, a fixed label, or a slash-joined chain of profile, region and version parts. Any type
 * that is not supported throws an exception instead of getting a fallback.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.core.imports.ImportResult
import io.oblevik.core.imports.domain.DomainImportResult
import io.oblevik.core.imports.function.FunctionImportResult
import io.oblevik.core.imports.parameter.ParameterImportResult
import io.oblevik.core.imports.profile.ContextImportResult
import io.oblevik.core.imports.profile.ProfileConfigurationImportResult
import io.oblevik.core.imports.profile.ProfileImportResult
import io.oblevik.core.imports.profile.region.RegionImportResult
import io.oblevik.core.imports.profile.region.RegionVersionImportResult
import io.oblevik.core.imports.profile.region.VersionScheduleImportResult
import io.oblevik.core.imports.tag.TagImportResult
import io.oblevik.core.snapshot.job.imp.test.TestImportResult
import io.oblevik.core.snapshot.job.imp.testpackage.TestPackageImportResult
import io.oblevik.runtime.core.datasource.snapshot.SnapshotPath

internal object ImportSnapshotPathExtractor {
    private const val DOMAIN_DEFINITION = "DOMAIN_DEFINITION"
    private const val REGIONS = "regions"
    private const val VERSIONS = "versions"
    private const val SEPARATOR = "/"
    private const val CONTEXT = "Context"
    /**
     * Added after the version in schedule paths, giving P/regions/R/V/(Schedule) when every part
     * is set. Region version paths read P/regions/R/versions/V instead.
     */
    private const val SCHEDULE = "(Schedule)"


    /**
     * Joined chains use listOfNotNull, so a null part is dropped rather than printed. For example,
     * a region result with profile P and region R gives P/regions/R, and with a null profile gives
     * regions/R. A null result can come back only from the branches that return one field.
     */
    fun findPath(result: ImportResult): String? {
        // Any type that is not listed reaches else and throws UnsupportedOperationException naming
        // the runtime class. Each new ImportResult kind therefore needs its own branch here.
        return when (result) {
            is FunctionImportResult -> result.path
            is ParameterImportResult -> result.path
            is TagImportResult -> result.categoryCode
            is ProfileImportResult -> result.profileCode
            is DomainImportResult -> DOMAIN_DEFINITION
            is ContextImportResult -> listOfNotNull(result.profileCode, CONTEXT)
                .joinToString(SEPARATOR)

            is ProfileConfigurationImportResult -> listOfNotNull(
                result.profileCode,
                SnapshotPath.PROFILE_CONFIG.path
            )
                .joinToString(SEPARATOR)

            is RegionImportResult -> listOfNotNull(result.profileCode, REGIONS, result.regionCode)
                .joinToString(SEPARATOR)

            is VersionScheduleImportResult -> listOfNotNull(
                result.profileCode,
                REGIONS,
                result.regionCode,
                result.version,
                SCHEDULE
            )
                .joinToString(SEPARATOR)

            is RegionVersionImportResult -> listOfNotNull(
                result.profileCode,
                REGIONS,
                result.regionCode,
                VERSIONS,
                result.version
            )
                .joinToString(SEPARATOR)

            is DomainValidationErrorResult -> result.level
            is TestImportResult -> result.name
            is TestPackageImportResult -> result.name
            else -> throw UnsupportedOperationException("Unknown ImportResult type ${result.javaClass}")
        }
    }

}
