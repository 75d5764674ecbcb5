package io.oblevik.studio.app.decisiontables.exception

/** The workbook holds another decision table than the one it was to be imported into. */
class ImportDecisionTableCodeMismatchException(fileCode: String?, targetCode: String) :
    RuntimeException("The file holds decision table $fileCode, not $targetCode")
