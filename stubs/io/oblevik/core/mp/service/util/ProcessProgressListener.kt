// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.util

/** Told how far a long process has got. */
interface ProcessProgressListener

/** A listener for callers that don't show progress. */
class FakeProcessProgressListener : ProcessProgressListener
