package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageResult
import java.io.InputStream

interface ConvertTestCasePackagePort {
    fun handle(event: ConvertTestCasePackageEvent): ConvertTestCasePackageResult
}

/** A test case package file (a workbook as the package export writes it) to read. */
class ConvertTestCasePackageEvent(val input: InputStream, val profileCode: String?)
