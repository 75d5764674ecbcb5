// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot

import java.nio.file.Path

/** The kinds of elements a snapshot holds; [fileName] is where each stands in the snapshot's zip (the domain: a folder of one XML per profile). */
enum class SnapshotElement(val fileName: String) {
    DOMAIN("domain/"), FUNCTION("functions.json"), FLOW("flows.json"), PARAM("decision-tables.json"),
    PROFILE("profiles.json"), TAG("tags.json"), TEST("tests.json"), TEST_PACKAGE("test-packages.json")
}

/** The engine's folder for temporary files. */
object TmpDirResolver {
    @JvmField
    val TMP_DIR: Path = Path.of(System.getProperty("java.io.tmpdir"), "oblevik")
}
