// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.domain.objects

/** What a domain type stands for: the products (which regions hold) or plain configuration. */
enum class TypeNature { PRODUCT, CONFIGURATION }
