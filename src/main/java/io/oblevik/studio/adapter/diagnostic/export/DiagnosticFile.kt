package io.oblevik.studio.adapter.diagnostic.export

/** A file of the diagnostic export: its path in the archive and its content. */
class DiagnosticFile(val path: String, val content: ByteArray)
