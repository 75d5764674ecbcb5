/*
 * Holds a ZipFileAiModelParameterService behind an internal constructor, and unwrap hands that
 * same instance back to callers.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.imports.parameter.excel.ZipFileAiModelParameterService

class ZipFileAiModelParameterServiceWrapper internal constructor(private val zipFileAiModelParameterService: ZipFileAiModelParameterService) {

    fun unwrap(): ZipFileAiModelParameterService {
        return zipFileAiModelParameterService
    }
}
