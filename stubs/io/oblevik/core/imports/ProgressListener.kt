// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports

/** Told how far an import or export has got. */
interface ProgressListener

class FakeProgressListener : ProgressListener
