// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.profile

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.imports.profile.region.RegionImportResult

/** What importing one profile did, with what its context, configuration and regions did. */
class ProfileImportResult(
    val profileCode: String,
    importStatus: GeneralImportStatus,
    message: String?,
    val contextImportResult: ContextImportResult? = null,
    val configurationImportResult: ProfileConfigurationImportResult? = null,
    val regionImportResults: List<RegionImportResult>? = null
) : ImportResult(importStatus, message)

/** What importing a profile's context did. */
class ContextImportResult(val profileCode: String?, importStatus: GeneralImportStatus) : ImportResult(importStatus)

/** What importing a profile's configuration did. */
class ProfileConfigurationImportResult(val profileCode: String?, importStatus: GeneralImportStatus) : ImportResult(importStatus)
