// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.search.global.configuration

/** The kinds of element a global search looks through. */
enum class GlobalSearchCategory { PARAMETER, PARAMETER_MATRIX, FUNCTION, FLOW, DOMAIN, CONTEXT }

/** The searchable parts of the elements of each category. */
enum class GlobalSearchElement {
    PARAMETER_CODE, PARAMETER_DESCRIPTION, PARAMETER_TAG, PARAMETER_LEVEL_CODE, PARAMETER_LEVEL_SOURCE,
    PARAMETER_MATRIX_CELL_VALUE,
    DOMAIN_ELEMENT_CODE, DOMAIN_ELEMENT_TAG, DOMAIN_ATTRIBUTE_CODE, DOMAIN_ATTRIBUTE_VALUE, DOMAIN_LOCAL_ATTRIBUTE_VALUE, DOMAIN_LOCAL_ATTRIBUTE_CODE,
    FUNCTION_CODE, FUNCTION_BODY, FUNCTION_TAG,
    FLOW_CODE, FLOW_BODY, FLOW_TAG,
    CONTEXT_TYPE_NAME, CONTEXT_ATTRIBUTE_NAME
}

/** A search for the usages of an element of this kind: the element's own code ([ownElement]) is not searched. */
enum class FindUsagesTarget(val ownElement: GlobalSearchElement) {
    PARAMETER(GlobalSearchElement.PARAMETER_CODE),
    FUNCTION(GlobalSearchElement.FUNCTION_CODE),
    FLOW(GlobalSearchElement.FLOW_CODE),
    DOMAIN_ELEMENT(GlobalSearchElement.DOMAIN_ELEMENT_CODE)
}

/** The elements searched in one category and the settings some of them take. */
class CategoryConfiguration {
    val elements: MutableSet<GlobalSearchElement> = LinkedHashSet()
    val additionalConfig: MutableMap<GlobalSearchElement, MutableMap<AdditionalConfigKey, Any?>> = LinkedHashMap()

    fun value(element: GlobalSearchElement, key: AdditionalConfigKey): Any? = additionalConfig[element]?.get(key)

    override fun toString() = "CategoryConfiguration(elements=$elements, additionalConfig=$additionalConfig)"

    enum class AdditionalConfigKey { PARAMETER_MATRIX_SEARCH_MODE, PARAMETER_CODE, WORKSESSION_ID }
}

/**
 * A global search for [phrase]: found anywhere in a value where [likeSearch], else only as a whole word; with
 * [breakOnFirstMatch] an element is reported once, for its first matching part; with [considerAllPossiblePerspectives]
 * each region version of an element is searched, else only its current one. Only the configured categories are searched.
 */
class GlobalSearchConfiguration(val phrase: String) {
    var likeSearch: Boolean = false
    var breakOnFirstMatch: Boolean = false
    var considerAllPossiblePerspectives: Boolean = false
    var findUsagesTarget: FindUsagesTarget? = null
    val categories: MutableMap<GlobalSearchCategory, CategoryConfiguration> = LinkedHashMap()

    fun addSearchElements(category: GlobalSearchCategory, elements: Collection<GlobalSearchElement>) {
        categories.getOrPut(category) { CategoryConfiguration() }.elements += elements
    }

    fun addAdditionalConfig(category: GlobalSearchCategory, element: GlobalSearchElement, key: CategoryConfiguration.AdditionalConfigKey, value: Any?) {
        categories.getOrPut(category) { CategoryConfiguration() }.additionalConfig.getOrPut(element) { LinkedHashMap() }[key] = value
    }

    override fun toString() = "GlobalSearchConfiguration(phrase=$phrase, likeSearch=$likeSearch, breakOnFirstMatch=$breakOnFirstMatch, " +
        "considerAllPossiblePerspectives=$considerAllPossiblePerspectives, findUsagesTarget=$findUsagesTarget, categories=$categories)"
}
