package io.oblevik.studio.app.common

/** Paths of domain configuration elements: "/" is the root, "/collection[code]/..." an element under it. */
object DomainPath {

    private const val ROOT = "/"

    /** The path without surrounding blanks and without a trailing "/" (the root stays "/"). */
    fun trim(path: String): String = path.trim().trimEnd('/').ifEmpty { ROOT }

    /** The path with a leading and a trailing "/": "/products[P1]/coverages/" (the root stays "/"). */
    fun normalize(path: String): String = trim(path).let { if (it == ROOT) ROOT else "/" + it.trimStart('/') + "/" }

    fun isRootPath(path: String): Boolean = trim(path) == ROOT

    /** The path of the element a collection or element path stands under ("/" for the root's). */
    fun getParentPath(path: String): String = trim(path).substringBeforeLast('/').ifEmpty { ROOT }

    /** The code of the collection a collection path ends with. */
    fun getCollectionCode(collectionPath: String): String = trim(collectionPath).substringAfterLast('/')

    fun containsClosingSquareBracket(path: String): Boolean = path.contains(']')

    fun endsWithClosingSquareBracket(path: String?): Boolean = path?.endsWith(']') == true
}
