package io.oblevik.studio.app.exception

/** Elements of a region (version) are in open work sessions of [users]. */
class RegionVersionInOpenSessionException private constructor(val users: List<String>, message: String) : RuntimeException(message) {

    constructor(regionCode: String, users: List<String>) :
        this(users, "Elements of region $regionCode are in open work sessions of $users")

    constructor(regionCode: String, versionNumber: String, profileCode: String, users: List<String>) :
        this(users, "Elements of version $versionNumber of region $regionCode in profile $profileCode are in open work sessions of $users")
}
