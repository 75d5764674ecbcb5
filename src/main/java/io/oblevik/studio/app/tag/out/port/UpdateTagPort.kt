package io.oblevik.studio.app.tag.out.port

interface UpdateTagPort {
    fun handle(event: UpdateTagEvent)
}

/** Changes the tag [name]: its name becomes [newName]. */
data class UpdateTagEvent(val name: String, val newName: String, val description: String?, val accessControl: Boolean) {

    /** Tag names are compared ignoring case. */
    fun nameChanged(): Boolean = !name.equals(newName, ignoreCase = true)
}
