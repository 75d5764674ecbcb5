/*
 * Refuses creating a region whose code already exists.
 */
package io.oblevik.studio.app.exception

class RegionAlreadyExistException(regionCode: String) : RuntimeException("Region $regionCode already exists")
