package io.oblevik.studio.app.matrix.usecase

import org.springframework.web.multipart.MultipartFile

/** Replaces the rows of the decision table [code] by those of a CSV [file]. */
data class ImportCsvMatrixEvent(val code: String, val profile: String?, val file: MultipartFile, val delimiter: String)
