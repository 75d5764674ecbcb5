// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.export

/** What a snapshot export wrote. */
class SnapshotExportResult
