/*
 * Imports a CSV file into a decision table. The table is first opened for editing through
 * beginEdit, under a Profile built from the event when one is given. The file is then loaded into
 * that table using the event's delimiter.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.matrix.FromCsvMatrixImporterAdapter
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixResult
import io.oblevik.studio.app.matrix.out.port.ImportCsvMatrixPort
import io.oblevik.studio.app.matrix.usecase.ImportCsvMatrixEvent

class ImportCsvMatrixAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val fromCsvMatrixImporterAdapter: FromCsvMatrixImporterAdapter
) : ImportCsvMatrixPort {

    override fun handle(event: ImportCsvMatrixEvent): ImportCsvMatrixResult {
        val profile: Profile? = event.profile?.let { Profile(it) }
        val parameter = parameterManagerWrapper.beginEdit(event.code, profile)
        fromCsvMatrixImporterAdapter.importParameter(
            event.file,
            parameter,
            event.delimiter,
            profile
        )
        // SUCCESS is returned unconditionally; any importer failure shows up only as a thrown
        // exception.
        return ImportCsvMatrixResult.SUCCESS
    }
}
