/*
 * Export columns, where each constant's declaration order sets its column index.
 */
package io.oblevik.studio.adapter.core.function

enum class HeaderName {
    NAME,
    TYPE,
    FUNCTION,
    FUNCTION_ARGS,
    TAGS,
    REGION,
    LOG_LEVEL,
    DESCRIPTION
}
