/*
 * Wraps an Int as a work session identifier, equal by value.
 */
package io.oblevik.studio.domain.worksession.vo

data class WorkSessionId(val value: Int)
