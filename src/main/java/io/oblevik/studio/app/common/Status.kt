/*
 * Generic outcome enum whose only value is SUCCESS.
 */
package io.oblevik.studio.app.common

enum class Status { SUCCESS }
