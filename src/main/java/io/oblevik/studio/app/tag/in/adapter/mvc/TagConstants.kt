package io.oblevik.studio.app.tag.`in`.adapter.mvc

object TagConstants {

    object Excel {
        /** The label key of each column of the tag sheet, by column index. */
        val HEADERS = mapOf(
            0 to "tag.excel.header.name",
            1 to "tag.excel.header.description",
            2 to "tag.excel.header.accessControl"
        )
    }
}
