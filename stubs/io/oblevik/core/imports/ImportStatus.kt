// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports

class ImportStatus {

    class FileImportStatus {
        enum class Phase { VALIDATION, IMPORT }

        enum class Status { INFO, SKIP, WARNING, ERROR }
    }
}
