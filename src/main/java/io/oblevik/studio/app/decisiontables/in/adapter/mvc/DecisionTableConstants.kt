/*
 * Fill colours for the decision table workbook: input and output variants for matrix headers and
 * matrix data, plus configuration cells.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import org.apache.poi.xssf.usermodel.XSSFColor

object DecisionTableConstants {
    /** Colours of the decision table workbook. */
    object Excel {
        /**
         * Kotlin bytes are signed, so negative entries stand for channel values above 127.
         */
        val MATRIX_INPUT_HEADER_COLOR = XSSFColor(byteArrayOf(22, 13, -103))
        val MATRIX_OUTPUT_HEADER_COLOR = XSSFColor(byteArrayOf(0, 97, 0))
        val MATRIX_INPUT_DATA_COLOR = XSSFColor(byteArrayOf(-76, -56, -26))
        val MATRIX_OUTPUT_DATA_COLOR = XSSFColor(byteArrayOf(-58, -17, -50))
        val CONFIGURATION_CELL_COLOR = XSSFColor(byteArrayOf(-14, -14, -14))
    }
}
