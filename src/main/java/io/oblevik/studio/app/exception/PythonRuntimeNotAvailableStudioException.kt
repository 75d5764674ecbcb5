/*
 * Wraps the failure showing that the Python runtime cannot be used.
 */
package io.oblevik.studio.app.exception

class PythonRuntimeNotAvailableStudioException(cause: Throwable) : RuntimeException("The Python runtime is not available", cause)
