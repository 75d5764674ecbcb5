/*
 * Copies matrix entries from one parameter to another. It loads the source parameter through
 * getFreshParameter and runs a CopyEntriesImportExecutor over it with a basic progress listener,
 * writing into the target id.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.core.imports.parameter.entry.executor.CopyEntriesImportExecutor
import io.oblevik.core.mp.service.MpCrudService2
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.service.BasicLoggerIntegerProgressListener

class CopyMatrixWrapper(
    private val parameterManager: ParameterManager,
    private val mpCrudService2: MpCrudService2
) {

    fun copy(sourceParameterId: Int, targetParameterId: Int) {
        val src = parameterManager.getFreshParameter(sourceParameterId)
        // A new executor is built for each call, so no executor state is carried from one copy to
        // the next.
        val importer = CopyEntriesImportExecutor(
            src,
            BasicLoggerIntegerProgressListener(),
            parameterManager,
            mpCrudService2
        )
        importer.importEntries(targetParameterId)
    }
}
