/*
 * Spring configuration that turns sandbox DAOs, a data source and a sandbox importer into studio
 * wrapper beans, plus a GmoSandboxLoader. The constructor takes nullable arguments, so the
 * configuration can be created without them. Each wrapper that needs a dependency fails through
 * requireNotNull only when its own bean is created.
 */
package io.oblevik.studio.adapter.core.context

import io.oblevik.core.dao.sandbox.model.SandboxTypeDao
import io.oblevik.core.dao.sandbox.model.SandboxTypesDefinitionDao
import io.oblevik.core.mp.service.sxtd.importer.SandboxImporter
import io.oblevik.persistence.sandbox.GmoSandboxDao
import io.oblevik.persistence.sandbox.GmoSandboxLoader
import javax.sql.DataSource
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class ContextWrapperConfiguration(val sandboxTypeDao: SandboxTypeDao?, val sandboxTypesDefinitionDao: SandboxTypesDefinitionDao?, val dataSource: DataSource?, val sandboxImporter: SandboxImporter?) {

    @Bean
    internal fun sandboxTypeDaoWrapper() = SandboxTypeDaoWrapper(requireNotNull(sandboxTypeDao))

    @Bean
    internal fun sandboxTypesDefinitionDaoWrapper() = SandboxTypesDefinitionDaoWrapper(requireNotNull(sandboxTypesDefinitionDao))

    /**
     * The loader gets its own GmoSandboxDao, built over the injected data source.
     */
    @Bean
    internal fun gmoSandboxLoader() = GmoSandboxLoader(GmoSandboxDao(dataSource))

    @Bean
    internal fun sandboxImporterWrapper() = SandboxImporterWrapper(requireNotNull(sandboxImporter))

    /**
     * The nested builder assembles the same configuration by hand. Each setter returns the builder
     * through apply so that calls can chain, for example
     * Builder().sandboxTypeDao(a).sandboxImporter(b).build(). Fields left unset reach the
     * constructor as null, and dataSource can only be set through the var.
     */
    data class Builder(var sandboxTypeDao: SandboxTypeDao? = null, var sandboxTypesDefinitionDao: SandboxTypesDefinitionDao? = null, var dataSource: DataSource? = null, var sandboxImporter: SandboxImporter? = null) {

        fun sandboxTypeDao(sandboxTypeDao: SandboxTypeDao) = apply { this.sandboxTypeDao = sandboxTypeDao }

        fun sandboxTypesDefinitionDao(sandboxTypesDefinitionDao: SandboxTypesDefinitionDao) = apply { this.sandboxTypesDefinitionDao = sandboxTypesDefinitionDao }

        fun sandboxImporter(sandboxImporter: SandboxImporter) = apply { this.sandboxImporter = sandboxImporter }
        fun build() = ContextWrapperConfiguration(sandboxTypeDao, sandboxTypesDefinitionDao, dataSource, sandboxImporter)
    }

}
