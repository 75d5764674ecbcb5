/*
 * Integration tests that run the bookmark ports inside the full Spring application context. They
 * check that saved bookmarks come back with their filters, that deleting one removes it, and that
 * a domain bookmark is tied to an element that exists. Each test instance draws a short random
 * suffix and appends it to every bookmark name and to the owner's user name. The list call takes
 * no owner, so `mine` uses that suffix to keep only this test's bookmarks. Each test calls `owner`
 * first, because every bookmark it creates names that user as its owner.
 */
package io.oblevik.studio.adapter.bookmark

import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.bookmark.dto.BookmarkElementType
import io.oblevik.studio.app.bookmark.dto.BookmarkSessionOperation
import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.dto.DomainFilter
import io.oblevik.studio.app.bookmark.dto.FunctionFilter
import io.oblevik.studio.app.bookmark.dto.WorkSessionListFilter
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderEvent
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.DomainConfigurationElementNotFoundStudioException
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus
import java.time.LocalDate
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest

@SpringBootTest(classes = [StudioApplication::class])
class BookmarkAdaptersTest {

    @Autowired lateinit var createBookmark: CreateBookmarkPort
    @Autowired lateinit var getBookmarks: GetBookmarkListPort
    @Autowired lateinit var deleteBookmark: DeleteBookmarkPort
    @Autowired lateinit var createUser: CreateUserPort
    @Autowired lateinit var createElement: CreateDomainConfigurationElementHeaderPort
    @Autowired lateinit var types: DomainTypeServiceWrapper

    /**
     * Eight characters of a random UUID. JUnit builds a new instance for each test method, so
     * every test gets its own suffix for bookmark names, the owner and the profile code.
     */
    private val id = UUID.randomUUID().toString().take(8)

    /**
     * Registers a new user named "bm-<suffix>" on every call and returns that name, so each test
     * calls it only once.
     */
    private fun owner() = "bm-$id".also {
        createUser.handle(CreateUserEvent(it, "B", "M", "$it@example.org", "secret", emptySet(), InitialPasswordStatus.TYPE_PASSWORD))
    }

    /**
     * `orEmpty` turns a null name into "", which never ends with the suffix, so unnamed bookmarks
     * are dropped.
     */
    private fun mine() = getBookmarks.handle(GetBookmarkListEvent()).filter { it.name.orEmpty().endsWith(id) }

    @Test
    fun `saved bookmarks are listed with their filters and deleted`() {
        val owner = owner()
        // A function bookmark with no profile code, carrying only a function filter.
        createBookmark.handle(CreateBookmarkEvent(BookmarkType.FUNCTION, "fn-$id", "a function", owner, null, functionFilter = FunctionFilter("calc")))
        // The filter is built from positional arguments and later compared by equality as a whole,
        // so every one of its fields must survive the save and the read unchanged.
        val sessions = WorkSessionListFilter(
            null, "OPEN", null, "calc", listOf(BookmarkElementType.FUNCTION, BookmarkElementType.DOMAIN),
            listOf(BookmarkSessionOperation.UPDATE), "ann", LocalDate.of(2026, 1, 2), null, null, null
        )
        createBookmark.handle(CreateBookmarkEvent(BookmarkType.WORK_SESSION_LIST, "ws-$id", null, owner, null, sessionListFilter = sessions))

        // The names start with "fn-" and "ws-", so sorting puts the function bookmark at index 0
        // and the work-session bookmark at index 1.
        val saved = mine().sortedBy { it.name }
        assertEquals(listOf(BookmarkType.FUNCTION, BookmarkType.WORK_SESSION_LIST), saved.map { it.type })
        assertEquals(FunctionFilter("calc"), saved[0].functionFilter)
        assertEquals(sessions, saved[1].sessionListFilter)
        // A bookmark keeps only the filter of its own type, so the work-session bookmark has no
        // function filter.
        assertNull(saved[1].functionFilter)

        deleteBookmark.handle(DeleteBookmarkEvent(saved[0].id))
        assertEquals(listOf("ws-$id"), mine().map { it.name })
        // Deleting an id a second time fails with a not-found exception that carries the
        // BOOKMARK_NOT_FOUND message code.
        val missing = assertThrows<BookmarkNotFoundException> { deleteBookmark.handle(DeleteBookmarkEvent(saved[0].id)) }
        assertEquals(MessageCode.BOOKMARK_NOT_FOUND, missing.messageCode)
    }

    @Test
    fun `a domain bookmark keeps the id of the element at its path, which must exist`() {
        val owner = owner()
        // A profile code unique to this test instance, so the types and elements below cannot
        // clash with another run.
        val profile = Profile("BM" + id.uppercase())
        val root = types.saveType(DomainTypeDto().apply { code = "Root"; isRootType = true }, profile)
        types.saveType(DomainTypeDto().apply { code = "Product" }, profile)
        // Adds a "products" collection of Product to the root, so that "/products" is a valid
        // place for an element.
        val products = types.saveComponent(DomainTypeCollectionDto().apply { typeId = root.id; code = "products"; typeCode = "Product" })
        // Creates the element header "P1" under "/products"; the bookmark below refers to this
        // element.
        createElement.handle(CreateDomainConfigurationElementHeaderEvent("/products", products.id, "P1", "P1", null, profile.code))

        // The filter is created with a null id; the adapter fills the id from the element found at
        // this path.
        val filter = DomainFilter(null, "/products[P1]", "P1", "products[P1]")
        createBookmark.handle(CreateBookmarkEvent(BookmarkType.DOMAIN, "dom-$id", null, owner, profile.code, domainFilter = filter))
        val saved = mine().single().domainFilter!!
        assertEquals("/products[P1]" to "products[P1]", saved.fullPath to saved.nodePath)
        // A null id falls back to 0, so it fails the same way a non-positive id does.
        assertEquals(true, (saved.id ?: 0) > 0)

        // No element "P2" exists under "/products", so creating the bookmark is refused.
        assertThrows<DomainConfigurationElementNotFoundStudioException> {
            createBookmark.handle(CreateBookmarkEvent(BookmarkType.DOMAIN, "none-$id", null, owner, profile.code,
                domainFilter = DomainFilter(null, "/products[P2]", "P2", "products[P2]")))
        }
    }
}
