/*
 * Port importing the CSV described by an ImportCsvMatrixEvent and answering the single-valued
 * ImportCsvMatrixResult.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixResult
import io.oblevik.studio.app.matrix.usecase.ImportCsvMatrixEvent

interface ImportCsvMatrixPort {
    fun handle(event: ImportCsvMatrixEvent): ImportCsvMatrixResult
}
