// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.test

import java.util.Date

data class TestDescriptor(val name: String, val modifiedBy: String, val modifiedDate: Date)

data class TestCasePackageDescriptor(val id: Int, val name: String, val modifiedBy: String, val modifiedDate: Date, val testCasesCount: Long)
