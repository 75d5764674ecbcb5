package io.oblevik.studio.app.common

/** Paths of domain configuration elements: "/" is the root, "/collection[code]/..." an element under it. */
object DomainPath {

    private const val ROOT = "/"

    /** The path without surrounding blanks and without a trailing "/" (the root stays "/"). */
    fun trim(path: String): String = path.trim().trimEnd('/').ifEmpty { ROOT }
}
