/*
 * Starts the studio as a Spring Boot application, handing the command-line arguments on to Spring.
 */
package io.oblevik.studio

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

@SpringBootApplication
class StudioApplication

fun main(args: Array<String>) {
    runApplication<StudioApplication>(*args)
}
