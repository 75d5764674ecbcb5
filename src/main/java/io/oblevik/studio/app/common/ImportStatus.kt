package io.oblevik.studio.app.common

/** How importing one element ended: imported ([INFO]), skipped as unchanged, or refused. */
enum class ImportStatus { INFO, SKIP, ERROR }
