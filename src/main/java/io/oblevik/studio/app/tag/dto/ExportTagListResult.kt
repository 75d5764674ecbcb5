package io.oblevik.studio.app.tag.dto

/** The tags as an xlsx workbook. */
class ExportTagListResult(val content: ByteArray)
