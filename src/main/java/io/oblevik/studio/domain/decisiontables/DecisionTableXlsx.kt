package io.oblevik.studio.domain.decisiontables

/** An exported decision table: a workbook, or a zip of a workbook and its AI model. */
class DecisionTableXlsx(val filename: String, val content: ByteArray)
