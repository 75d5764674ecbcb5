/*
 * Integration tests for the ports that save and read back all configuration parameters. Each test
 * writes parameters under area codes of its own, and `paramsOf` keeps only one area out of the
 * full list. The tests expect a parameter to be keyed by area and code: saving the same pair again
 * updates that record, keeps its created date, and records the signed-in user as modifier. The
 * authentication set in one test lives in the thread's security context, so it is cleared after
 * each test.
 */
package io.oblevik.studio.adapter.configparam

import io.oblevik.studio.StudioApplication
import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsEvent
import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsPort
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsEvent
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsEvent.ConfigParam
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsPort
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.TestingAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class ConfigParamAdaptersTest(
    @param:Autowired private val getAllConfigParamsPort: GetAllConfigParamsPort,
    @param:Autowired private val saveAllConfigParamsPort: SaveAllConfigParamsPort,
) {

    /**
     * The security context holder keeps the authentication per thread, so without this a later
     * test on the same thread would save parameters as "alice".
     */
    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    private fun paramsOf(area: String) = getAllConfigParamsPort.handle(GetAllConfigParamsEvent()).filter { it.area == area }

    @Test
    fun `saved settings are read back`() {
        saveAllConfigParamsPort.handle(
            SaveAllConfigParamsEvent(listOf(ConfigParam("area-read", "timeout", "30"), ConfigParam("area-read", "mode", "fast")))
        )

        val saved = paramsOf("area-read")
        // In this case the read-back order matches the order in which the parameters were saved.
        assertEquals(listOf("timeout" to "30", "mode" to "fast"), saved.map { it.paramCode to it.paramValue })
        // No one was signed in during the save, so the modifier is null.
        assertNull(saved.first().modifiedBy)
    }

    @Test
    fun `saving a setting of the same area and code again updates it in place`() {
        saveAllConfigParamsPort.handle(SaveAllConfigParamsEvent(listOf(ConfigParam("area-update", "limit", "1"))))
        val first = paramsOf("area-update").single()

        // From here on the saves run as "alice", which is then expected as the modifier of the
        // updated record.
        SecurityContextHolder.getContext().authentication = TestingAuthenticationToken("alice", "secret")
        saveAllConfigParamsPort.handle(
            SaveAllConfigParamsEvent(listOf(ConfigParam("area-update", "limit", "2"), ConfigParam("area-other", "limit", "3")))
        )

        val updated = paramsOf("area-update").single()
        assertEquals("2", updated.paramValue)
        assertEquals("alice", updated.modifiedBy)
        assertEquals(first.createdDate, updated.createdDate)
        // Checked as "not earlier" rather than "later", since two saves in quick succession can
        // get the same timestamp.
        assertFalse(updated.modifiedDate.isBefore(first.modifiedDate))
        // The same code in another area is a separate record and was created by the same call.
        assertEquals("3", paramsOf("area-other").single().paramValue)
    }
}
