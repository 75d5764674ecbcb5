/*
 * Result enums for deleting one domain type and for deleting all of them; each has SUCCESS as its
 * only value.
 */
package io.oblevik.studio.app.hdomain.dto

enum class DeleteDomainTypeResult { SUCCESS }

enum class DeleteAllDomainTypesResult { SUCCESS }
