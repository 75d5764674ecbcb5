/*
 * Refuses creating a test case package whose name is taken.
 */
package io.oblevik.studio.app.exception

class TestCasePackageAlreadyExistsStudioException(name: String) : RuntimeException("Test case package $name already exists")
