package io.oblevik.studio.app.tag.out

/** With [checkUsages], each tag says whether it is used. */
data class GetTagListEvent(val checkUsages: Boolean)
