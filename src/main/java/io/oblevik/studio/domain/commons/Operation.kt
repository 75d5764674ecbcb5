/*
 * Six kinds of change; history events and work session elements each record one.
 */
package io.oblevik.studio.domain.commons

enum class Operation { CREATE, UPDATE, DELETE, ATTACH, DETACH, RENAME }
