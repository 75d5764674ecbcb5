package io.oblevik.studio.app.userversion.out.port

interface GetUserVersionsPort {
    fun handle(event: GetUserVersionsEvent): List<UserRegionView>
}

data class GetUserVersionsEvent(val profileCode: String)

/** The versions of a region as the current user sees them: which one is active and which one the user views. */
data class UserRegionView(val regionCode: String?, val userVersions: List<UserVersionView>) {
    data class UserVersionView(
        val number: String?,
        val description: String?,
        val isActive: Boolean,
        val isUserActiveVersion: Boolean,
    )
}
