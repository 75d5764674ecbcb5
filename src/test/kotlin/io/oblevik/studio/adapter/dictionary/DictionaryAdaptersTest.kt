/*
 * Tests the dictionary adapters over tables built with the core parameter manager and row service.
 * A table flagged as a dictionary becomes a user-defined type whose values are its first column.
 * Its usages are the tables whose input or output level has the dictionary code as its type. Each
 * test signs in a random user first and signs out afterwards.
 */
package io.oblevik.studio.adapter.dictionary

import io.oblevik.core.mp.api.dto.InputLevelDto
import io.oblevik.core.mp.api.dto.OutputLevelDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesEvent
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesPort
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.domain.dictionary.UserDefinedType
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder

@SpringBootTest(classes = [StudioApplication::class])
class DictionaryAdaptersTest(
    @param:Autowired private val tables: ParameterManagerWrapper,
    @param:Autowired private val rows: MpCrudService2Wrapper,
    @param:Autowired private val userDefinedTypes: GetUserDefinedTypePort,
    @param:Autowired private val usages: GetDictionaryUsagesPort,
) {
    @BeforeEach
    fun signIn() {
        // A random user with no authorities is signed in before each test.
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken("dict-" + UUID.randomUUID(), null, emptyList())
    }

    @AfterEach
    fun signOut() = SecurityContextHolder.clearContext()

    /**
     * Appends ten hex characters of a UUID with its dashes removed, so codes differ between tests
     * and runs.
     */
    private fun unique(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "").take(10)

    /** A decision table with input `in` of [inType] and output `out` of [outType], holding [values] in its first column. */
    private fun table(dictionary: Boolean = false, inType: String = "string", outType: String = "string", vararg values: String): String {
        val table = tables.create(ParameterDto().also { dt ->
            dt.code = unique("dt"); dt.profileCode = "DICT"; dt.isDictionary = dictionary
            dt.inputLevels = mutableListOf(InputLevelDto().also { it.code = "in"; it.type = inType })
            dt.outputLevels = mutableListOf(OutputLevelDto().also { it.code = "out"; it.type = outType })
        }, null)
        // Each value becomes a row with that value as input and an empty output.
        rows.addRows(table.id, values.map { arrayOf(it, "") })
        return table.code
    }

    @Test
    fun `the user-defined types are the dictionary tables with the values of their first column`() {
        val dictionary = table(dictionary = true, values = arrayOf("GOLD", "SILVER"))
        val plain = table(values = arrayOf("X"))

        val items = userDefinedTypes.handle().items
        // The dictionary yields one type whose values keep the row order GOLD, SILVER.
        assertEquals(listOf(UserDefinedType(dictionary, listOf("GOLD", "SILVER"))), items.filter { it.code == dictionary })
        assertEquals(emptyList<UserDefinedType>(), items.filter { it.code == plain })
    }

    @Test
    fun `a dictionary is used by the tables with an input or output of its type`() {
        val dictionary = table(dictionary = true, values = arrayOf("GOLD"))
        // The dictionary code itself is used as the level type.
        val byInput = table(inType = dictionary)
        val byOutput = table(outType = dictionary)
        // A table of the built-in type integer must not count as a usage.
        table(inType = "integer")

        // Usages come back sorted by code, and a code with no tables gives an empty list.
        assertEquals(listOf(byInput, byOutput).sorted(), usages.handle(GetDictionaryUsagesEvent(dictionary)))
        assertEquals(emptyList<String>(), usages.handle(GetDictionaryUsagesEvent(unique("none"))))
    }
}
