package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.app.test.dto.ConvertTestCaseResult
import java.io.InputStream

interface ConvertTestCasePort {
    fun handle(event: ConvertTestCaseEvent): ConvertTestCaseResult
}

/** A test case file (a workbook as the test case export writes it) to read. */
class ConvertTestCaseEvent(val input: InputStream, val profileCode: String?)
