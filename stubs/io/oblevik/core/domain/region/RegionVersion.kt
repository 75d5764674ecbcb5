// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.domain.region

/** A version of a region as the engine's database holds it. */
class RegionVersion(val id: Int, val number: String?)
