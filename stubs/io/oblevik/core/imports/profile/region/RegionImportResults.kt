// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.profile.region

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult

/** What importing a region of a profile did, with its versions and their schedules. */
class RegionImportResult(
    val profileCode: String?,
    val regionCode: String?,
    importStatus: GeneralImportStatus,
    val regionVersionImportResults: List<RegionVersionImportResult> = emptyList(),
    val versionScheduleImportResults: List<VersionScheduleImportResult> = emptyList()
) : ImportResult(importStatus)

class RegionVersionImportResult(val profileCode: String?, val regionCode: String?, val version: String?, importStatus: GeneralImportStatus) :
    ImportResult(importStatus)

class VersionScheduleImportResult(val profileCode: String?, val regionCode: String?, val version: String?, importStatus: GeneralImportStatus) :
    ImportResult(importStatus)
