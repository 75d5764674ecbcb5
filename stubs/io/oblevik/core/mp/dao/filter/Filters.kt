// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.dao.filter

import io.oblevik.core.mp.api.dto.Parameterisable
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import java.util.Date

/** What decision table, function and flow filters have alike: code, tags, region versions, last update. */
abstract class ElementFilter(var code: String?) {
    var plusTags: Set<String> = emptySet()
    var strictTagNameMode: Boolean = false
    var plusRegionVersions: List<String>? = null
    var strictRegionNameMode: Boolean = false
    var lastUpdateFrom: Date? = null
    var lastUpdateTo: Date? = null
    var onlySessionChanged: Boolean = false

    fun sePlusTags(tags: Collection<String>?) {
        plusTags = tags.orEmpty().toSet()
    }

    /** Whether [element], last updated at [lastUpdate], passes the filter. */
    fun accepts(element: Parameterisable, lastUpdate: Date?): Boolean =
        (code.isNullOrBlank() || element.code.contains(code!!, ignoreCase = true)) &&
            (plusTags.isEmpty() || plusTags.any { t -> element.categoriesNames.any { if (strictTagNameMode) it == t else it.contains(t, true) } }) &&
            (plusRegionVersions.isNullOrEmpty() || plusRegionVersions!!.any { rv -> regionMatches(rv, element) }) &&
            (lastUpdateFrom == null || lastUpdate?.before(lastUpdateFrom) == false) &&
            (lastUpdateTo == null || lastUpdate?.after(lastUpdateTo) == false)

    /** A region filter is "REGION" or "REGION/VERSION". */
    private fun regionMatches(filter: String, element: Parameterisable): Boolean {
        val region = filter.substringBefore('/')
        val version = filter.substringAfter('/', "")
        val regionOk = if (strictRegionNameMode) element.regionCode == region else element.regionCode?.contains(region, true) == true
        return regionOk && (version.isEmpty() || element.regionVersionNumber == version)
    }
}

class ParamFilter(code: String? = null) : ElementFilter(code) {
    fun withCategories(categories: Array<String>) = apply { sePlusTags(categories.toList()) }
}

class FunctionFilter(code: String? = null) : ElementFilter(code) {
    var mpElementType: MpElementType = MpElementType.FUNCTION
    var plusTypes: Set<String> = emptySet()
    var bodyFragments: List<String> = emptyList()

    constructor(type: MpElementType) : this(null) {
        mpElementType = type
    }

    fun withTags(tags: Array<String>) = apply { sePlusTags(tags.toList()) }

    /** Only functions whose body contains each word of [body]. */
    fun withBodyFragments(body: String?) {
        bodyFragments = body.orEmpty().split(' ').filter { it.isNotBlank() }
    }
}

/** Rows whose values contain the query value of each level where one is given (inputs first). */
class MatrixFilter(vararg val queryValues: String?) {
    var onlyChangedAgainstMatrixId: Int? = null
        private set

    fun withOnlyChangedAgainstMatrixId(matrixId: Int?) = apply { onlyChangedAgainstMatrixId = matrixId }

    fun accepts(row: Array<String?>): Boolean =
        queryValues.withIndex().all { (i, q) -> q.isNullOrBlank() || row.getOrNull(i)?.contains(q, ignoreCase = true) == true }
}
