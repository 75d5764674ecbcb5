// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.core.datasource.snapshot

/** Where the parts of a snapshot stand inside its zip. */
enum class SnapshotPath(val path: String) {
    PROFILE_CONFIG("profile-config.json")
}
