package io.oblevik.studio.adapter.region

internal class AttachToRegionAdapterAttachFlowsToRegionClosure3x1(private val receiver: Any) :
    (List<String>) -> Nothing {

    override fun invoke(p0: List<String>): Nothing = (receiver as AttachToRegionAdapter).throwFlowsAssignedException(p0)
}
