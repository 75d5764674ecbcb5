/*
 * Four kinds of element that test cases and work session changes both refer to.
 */
package io.oblevik.studio.domain.commons

enum class ElementType { DECISION_TABLE, FUNCTION, FLOW, DOMAIN }
