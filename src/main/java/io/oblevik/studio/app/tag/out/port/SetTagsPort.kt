package io.oblevik.studio.app.tag.out.port

interface SetTagsPort {
    fun handle(event: SetTagsEvent)
}

/** Each of [elements] (of [type]) gets exactly its tags; with [setInAllVersions], in all versions of its region. */
data class SetTagsEvent(
    val type: Type,
    val elements: List<Element>,
    val setInAllVersions: Boolean,
    val profileCode: String?
) {
    enum class Type { FUNCTION, DECISION_TABLE, FLOW }

    data class Element(val code: String, val tags: Set<String>)
}
