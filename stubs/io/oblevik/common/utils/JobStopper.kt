// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.utils

/** Lets a running job be asked to stop. */
class JobStopper
