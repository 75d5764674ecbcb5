/*
 * Signals that no test case with the given name exists.
 */
package io.oblevik.studio.app.exception

class TestCaseNotFoundStudioException(name: String) : RuntimeException("Test case $name not found")
