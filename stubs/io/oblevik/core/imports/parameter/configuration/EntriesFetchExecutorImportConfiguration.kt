// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.parameter.configuration

import io.oblevik.core.imports.parameter.entry.executor.EntriesFetchExecutor
import io.oblevik.core.mp.api.dto.ParameterDto

class EntriesFetchExecutorImportConfiguration(val executor: EntriesFetchExecutor, val parameter: ParameterDto)
