package io.oblevik.studio.adapter.function.export

internal object FunctionsExcelCreatorCompanionLoggerClosure : () -> Unit {
    override fun invoke() {
        // intentionally empty
    }
}
