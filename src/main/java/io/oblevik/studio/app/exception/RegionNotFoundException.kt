/*
 * Signals a missing region; a null profile code prints as null.
 */
package io.oblevik.studio.app.exception

class RegionNotFoundException(regionCode: String, profileCode: String?) : RuntimeException("Region $regionCode not found in profile $profileCode")
