/*
 * Signals that the listed version numbers of a region are missing from a profile.
 */
package io.oblevik.studio.app.exception

class RegionVersionsNotFoundException(regionCode: String, profileCode: String, versionNumbers: Set<String>) :
    RuntimeException("Versions $versionNumbers of region $regionCode not found in profile $profileCode")
