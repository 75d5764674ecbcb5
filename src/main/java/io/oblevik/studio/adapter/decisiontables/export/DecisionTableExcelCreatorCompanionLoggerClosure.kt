package io.oblevik.studio.adapter.decisiontables.export

internal object DecisionTableExcelCreatorCompanionLoggerClosure : () -> Unit {
    override operator fun invoke() {}
}
