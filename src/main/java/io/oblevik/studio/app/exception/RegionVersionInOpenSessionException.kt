package io.oblevik.studio.app.exception

/** Elements of a region (version) are in open work sessions of the given users. */
class RegionVersionInOpenSessionException private constructor(message: String) : RuntimeException(message) {

    constructor(regionCode: String, users: List<String>) :
        this("Elements of region $regionCode are in open work sessions of $users")

    constructor(regionCode: String, versionNumber: String, profileCode: String, users: List<String>) :
        this("Elements of version $versionNumber of region $regionCode in profile $profileCode are in open work sessions of $users")
}
