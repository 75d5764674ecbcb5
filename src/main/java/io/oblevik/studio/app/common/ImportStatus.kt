package io.oblevik.studio.app.common

/** How the import of one file went. */
enum class ImportStatus { INFO, SKIP, WARNING, ERROR }
