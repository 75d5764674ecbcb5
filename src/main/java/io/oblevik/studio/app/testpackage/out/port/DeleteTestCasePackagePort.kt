/*
 * Port that deletes a test case package, identified by its name.
 */
package io.oblevik.studio.app.testpackage.out.port

interface DeleteTestCasePackagePort {
    fun handle(event: DeleteTestCasePackageEvent)
}

data class DeleteTestCasePackageEvent(val name: String)
