package io.oblevik.studio.domain.commons

/** The state of the work session a change was made in. */
enum class Status { OPEN, REJECTED, PUBLISHED }
