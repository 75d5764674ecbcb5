/*
 * Checks the licence ports of the running application while no licence is stored. Decoding and
 * creating are refused, nothing is active or listed, deleting an unknown licence fails with not
 * found, and unblocking clears the shared block state. The refusal tests check the message code,
 * and that the input comes back as the message argument.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.core.license.infrastructure.encoding.MalformedLicenseException
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.license.exception.LicenseNotFoundException
import io.oblevik.studio.adapter.license.exception.LicenseNotValidException
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.license.out.port.CreateLicenseEvent
import io.oblevik.studio.app.license.out.port.CreateLicensePort
import io.oblevik.studio.app.license.out.port.DecodeLicenseEvent
import io.oblevik.studio.app.license.out.port.DecodeLicensePort
import io.oblevik.studio.app.license.out.port.DeleteLicenseEvent
import io.oblevik.studio.app.license.out.port.DeleteLicensePort
import io.oblevik.studio.app.license.out.port.GetActiveLicensePort
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.app.license.out.port.UnblockLicensePort
import io.oblevik.studio.app.license.watcher.LicenseBlockState
import java.time.LocalDateTime
import java.util.Base64
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

/**
 * All tests share one application context, and with it the single licenceBlockState bean.
 */
@SpringBootTest(classes = [StudioApplication::class])
class LicenseAdaptersTest(
    @param:Autowired private val decodeLicensePort: DecodeLicensePort,
    @param:Autowired private val createLicensePort: CreateLicensePort,
    @param:Autowired private val getActiveLicensePort: GetActiveLicensePort,
    @param:Autowired private val getLicenseListPort: GetLicenseListPort,
    @param:Autowired private val deleteLicensePort: DeleteLicensePort,
    @param:Autowired private val unblockLicensePort: UnblockLicensePort,
    @param:Autowired private val licenseBlockState: LicenseBlockState,
) {

    /**
     * Base64 of a short, well-formed licence XML element with only a number attribute, used for
     * both the decode refusal and the create refusal.
     */
    private val signedLookingCode = Base64.getEncoder().encodeToString("<license number=\"L-decode\"/>".toByteArray())

    @Test
    fun `decoding refuses a well-formed licence code and a malformed one as not valid`() {
        // The refusal carries the submitted code as its only message argument.
        val refused = assertThrows<LicenseNotValidException> { decodeLicensePort.handle(DecodeLicenseEvent(signedLookingCode)) }
        assertEquals(MessageCode.LICENSE_NOT_VALID, refused.messageCode)
        assertEquals(listOf(signedLookingCode), refused.messageArgs.toList())

        // Text that is not Base64 licence data fails with the same exception, with
        // MalformedLicenseException kept as its cause.
        val malformed = assertThrows<LicenseNotValidException> { decodeLicensePort.handle(DecodeLicenseEvent("no licence at all!")) }
        assertEquals(listOf("no licence at all!"), malformed.messageArgs.toList())
        assertInstanceOf(MalformedLicenseException::class.java, malformed.cause)
    }

    @Test
    fun `creating a licence is refused and leaves no licence active`() {
        val refused = assertThrows<LicenseNotValidException> { createLicensePort.handle(CreateLicenseEvent(signedLookingCode)) }
        assertEquals(MessageCode.LICENSE_NOT_VALID, refused.messageCode)

        // After the refusal, no licence is active at the current time.
        assertNull(getActiveLicensePort.handle(LocalDateTime.now()))
    }

    @Test
    fun `the licence list is empty`() {
        // Compared with an empty list, so any stored licence fails the test.
        assertEquals(emptyList<Any>(), getLicenseListPort.handle())
    }

    @Test
    fun `deleting a licence that is not stored fails with not found`() {
        // The unknown licence number comes back as the single message argument.
        val notFound = assertThrows<LicenseNotFoundException> { deleteLicensePort.handle(DeleteLicenseEvent("L-delete-1")) }
        assertEquals(MessageCode.LICENSE_NOT_FOUND, notFound.messageCode)
        assertEquals(listOf("L-delete-1"), notFound.messageArgs.toList())
    }

    @Test
    fun `unblocking clears the licence block`() {
        // The flag is set directly on the shared bean so that unblock has something to clear; the
        // test leaves it false for the tests that follow.
        licenseBlockState.blocked = true
        unblockLicensePort.unblock()
        assertFalse(licenseBlockState.blocked)
    }
}
