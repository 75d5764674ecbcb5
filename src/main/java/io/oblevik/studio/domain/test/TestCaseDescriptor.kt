/*
 * Test case header: its name plus the optional last modifier and modification time.
 */
package io.oblevik.studio.domain.test

import java.time.LocalDateTime

data class TestCaseDescriptor(val name: String, val modifiedBy: String?, val modifiedDate: LocalDateTime?)
