package io.oblevik.studio.app.decisiontables.out.port

/** Which levels an update keeps (by their old code) and the code each of them gets. */
interface UpdatedLevelCodeSupplier {
    fun isInputUpdated(code: String): Boolean
    fun isOutputUpdated(code: String): Boolean
    fun getInputCode(code: String): String
    fun getOutputCode(code: String): String
}
