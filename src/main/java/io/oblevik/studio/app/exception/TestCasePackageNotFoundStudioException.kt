/*
 * Signals that no test case package with the given name exists.
 */
package io.oblevik.studio.app.exception

class TestCasePackageNotFoundStudioException(name: String) : RuntimeException("Test case package $name not found")
