package io.oblevik.studio.domain.domainconfiguration

class ImportResult {

    class GroupImportStatus {
        enum class Phase { VALIDATION, IMPORT }

        enum class Status { INFO, SKIP, WARNING, ERROR }
    }
}
