// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.job.imp.domain

import io.oblevik.core.imports.domain.DomainImportResult
import io.oblevik.core.snapshot.job.imp.result.ImportJobResult

/** What importing the domains of a snapshot did, by profile. */
class DomainJobResult(val profileImportResults: Map<String, DomainImportResult>) :
    ImportJobResult<DomainImportResult>(profileImportResults.values.toList())
