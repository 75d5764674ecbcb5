/*
 * The outcome of an external source update; SUCCESS is its only value.
 */
package io.oblevik.studio.app.externalsource.dto

enum class UpdateExternalSourceResult { SUCCESS }
