package io.oblevik.studio.adapter.region

internal class AttachToRegionAdapterAttachFunctionsToRegionClosure3x1(private val receiver: Any) :
    (List<String>) -> Nothing {

    override fun invoke(p0: List<String>): Nothing =
        (receiver as AttachToRegionAdapter).throwFunctionsAssignedException(p0)
}
