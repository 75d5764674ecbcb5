package io.oblevik.studio.adapter.decisiontables

internal object DecisionTableExcelCreatorCreateMatrixContentDoActionClosure1x2x1 : () -> Any? {
    override fun invoke(): Any? = "The file cannot be exported"
}
