package io.oblevik.studio.domain.tag

data class Tag(val name: String, val description: String?, val accessControl: Boolean)

/** A tag and, where asked for, whether it is used. */
data class TagWithDetails(val tag: Tag, val used: Boolean?)

data class TagImportResult(val code: String, val message: String?, val status: Status) {

    enum class Status {
        OK, WARNING, ERROR;

        companion object {
            fun from(name: String): Status = valueOf(name)
        }
    }
}
