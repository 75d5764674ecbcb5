package io.oblevik.studio.app.common

import io.oblevik.studio.domain.domainconfiguration.ImportResult

/** How the import of one file went. */
typealias ImportStatus = ImportResult.GroupImportStatus.Status
