package io.oblevik.studio.app.diagnostic.dto

/** The sections that a diagnostic export takes in. */
data class ExportDiagnosticSections(
    val runtimeInfo: Boolean,
    val runtimeMetrics: Boolean,
    val cpuUsages: Boolean,
    val license: Boolean,
    val licenseExceedances: Boolean,
    val callStackReports: Boolean,
    val threadState: Boolean
)
