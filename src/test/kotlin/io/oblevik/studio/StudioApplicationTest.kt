/*
 * Boots the whole application and checks that its core infrastructure comes up: the active profile
 * is prod, the data source is an H2 database, and an entity manager opens and closes.
 */
package io.oblevik.studio

import io.oblevik.studio.adapter.common.session.SessionBinderAspect
import jakarta.persistence.EntityManagerFactory
import javax.sql.DataSource
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.context.ApplicationContext
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler

@SpringBootTest(classes = [StudioApplication::class])
class StudioApplicationTest(@param:Autowired private val context: ApplicationContext) {

    @Test
    fun `the context starts in the prod profile with the database, the scheduler and the session aspect`() {
        assertArrayEquals(arrayOf("prod"), context.environment.activeProfiles)
        // use closes the borrowed connection once its product name has been read, so the
        // connection is not left open.
        context.getBean(DataSource::class.java).connection.use { assertEquals("H2", it.metaData.databaseProductName) }
        context.getBean(EntityManagerFactory::class.java).createEntityManager().close()
        // getBean throws when no bean of the type exists, so these two lines assert that the
        // scheduler and session aspect are present without checking any value.
        context.getBean(ThreadPoolTaskScheduler::class.java)
        context.getBean(SessionBinderAspect::class.java)
    }
}
