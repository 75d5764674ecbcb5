/*
 * Wires the context outbound ports of the application layer to adapter implementations, each built
 * over one or two injected wrappers or the sandbox loader. Spring passes the six collaborators to
 * the constructor, where any of them may be null. Each bean method then checks only the
 * collaborators its own adapter needs, so a missing one fails when that bean is created rather
 * than when the configuration is. The nested Builder lets code outside Spring assemble the same
 * configuration and call the bean methods directly.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.persistence.sandbox.GmoSandboxLoader
import io.oblevik.studio.adapter.core.context.ContextInspectorWrapper
import io.oblevik.studio.adapter.core.context.ContextTypesDefinitionServiceWrapper
import io.oblevik.studio.adapter.core.context.SandboxImporterWrapper
import io.oblevik.studio.adapter.core.context.SandboxTypeDaoWrapper
import io.oblevik.studio.adapter.core.context.SandboxTypesDefinitionDaoWrapper
import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedPort
import io.oblevik.studio.app.context.out.port.ClearContextPort
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.context.out.port.DeleteContextTypePort
import io.oblevik.studio.app.context.out.port.ExportContextPort
import io.oblevik.studio.app.context.out.port.GetContextTypeAttributeListPort
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import io.oblevik.studio.app.context.out.port.ImportContextPort
import io.oblevik.studio.app.context.out.port.UpdateContextTypePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Every constructor parameter is nullable, so construction succeeds with any subset present.
 * requireNotNull in the bean methods throws IllegalArgumentException for the first needed
 * collaborator that is null.
 */
@Configuration
class ContextAdapterConfiguration(
    val sandboxImporterWrapper: SandboxImporterWrapper?,
    val sandboxTypeDaoWrapper: SandboxTypeDaoWrapper?,
    val sandboxTypesDefinitionDaoWrapper: SandboxTypesDefinitionDaoWrapper?,
    val contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper?,
    val contextInspectorWrapper: ContextInspectorWrapper?,
    val gmoSandboxLoader: GmoSandboxLoader?,
) {

    /**
     * Under Spring's default naming the bean name is the method name, so renaming a method renames
     * its bean.
     */
    @Bean
    internal fun getContextTypeListPort(): GetContextTypeListPort {
        // The read-only lookups (this one, the paths and the attribute list) need only the type
        // DAO wrapper.
        return GetContextTypeListAdapter(requireNotNull(sandboxTypeDaoWrapper))
    }

    @Bean
    internal fun getContextTypePathsPort(): GetContextTypePathsPort {
        return GetContextTypePathsAdapter(requireNotNull(sandboxTypeDaoWrapper))
    }

    /**
     * Create and update both need the type DAO and the definitions DAO wrappers. If the first is
     * null, the second is never checked, because arguments are evaluated left to right.
     */
    @Bean
    internal fun createContextTypePort(): CreateContextTypePort {
        return CreateContextTypeAdapter(
            requireNotNull(sandboxTypeDaoWrapper),
            requireNotNull(sandboxTypesDefinitionDaoWrapper)
        )
    }

    @Bean
    internal fun updateContextTypePort(): UpdateContextTypePort {
        return UpdateContextTypeAdapter(
            requireNotNull(sandboxTypeDaoWrapper),
            requireNotNull(sandboxTypesDefinitionDaoWrapper)
        )
    }

    /**
     * The bean is named removeAllContextPort although its type is ClearContextPort, so any lookup
     * by name must use the method name.
     */
    @Bean
    internal fun removeAllContextPort(): ClearContextPort {
        return ClearContextAdapter(requireNotNull(contextTypesDefinitionServiceWrapper))
    }

    /**
     * Deletion is the only port that also takes the inspector wrapper, alongside the definitions
     * service wrapper.
     */
    @Bean
    internal fun removeContextTypePort(): DeleteContextTypePort {
        return DeleteContextTypeAdapter(
            requireNotNull(contextTypesDefinitionServiceWrapper),
            requireNotNull(contextInspectorWrapper)
        )
    }

    /**
     * Export is the only port built on the sandbox loader rather than a wrapper.
     */
    @Bean
    internal fun exportContextPort(): ExportContextPort {
        return ExportContextAdapter(requireNotNull(gmoSandboxLoader))
    }

    @Bean
    internal fun importContextPort(): ImportContextPort {
        return ImportContextAdapter(requireNotNull(sandboxImporterWrapper))
    }

    /**
     * This adapter shares the definitions service wrapper with the clear and delete adapters.
     */
    @Bean
    internal fun checkContextTypeIsUsedPort(): CheckContextTypeIsUsedPort {
        return CheckContextTypeIsUsedAdapter(
            requireNotNull(contextTypesDefinitionServiceWrapper)
        )
    }

    @Bean
    internal fun getContextTypeAttributeListPort(): GetContextTypeAttributeListPort {
        return GetContextTypeAttributeListAdapter(
            requireNotNull(sandboxTypeDaoWrapper)
        )
    }

    // Builder pattern for class instantiating
    data class Builder(
        var sandboxImporterWrapper: SandboxImporterWrapper? = null,
        var sandboxTypeDaoWrapper: SandboxTypeDaoWrapper? = null,
        var sandboxTypesDefinitionDaoWrapper: SandboxTypesDefinitionDaoWrapper? = null,
        var contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper? = null,
        var contextInspectorWrapper: ContextInspectorWrapper? = null,
        var gmoSandboxLoader: GmoSandboxLoader? = null
    ) {

        /**
         * Despite its name, this sets sandboxImporterWrapper, and
         * contextTypesDefinitionServiceAdapter likewise sets the service wrapper.
         */
        fun sandboxImporterAdapter(sandboxImporterWrapper: SandboxImporterWrapper) =
            apply { this.sandboxImporterWrapper = sandboxImporterWrapper }

        /**
         * Each setter returns this Builder through apply, so calls chain. The fields are public
         * vars and can also be assigned directly.
         */
        fun sandboxTypeDaoWrapper(sandboxTypeDaoWrapper: SandboxTypeDaoWrapper) =
            apply { this.sandboxTypeDaoWrapper = sandboxTypeDaoWrapper }

        fun sandboxTypesDefinitionDaoWrapper(sandboxTypesDefinitionDaoWrapper: SandboxTypesDefinitionDaoWrapper) =
            apply { this.sandboxTypesDefinitionDaoWrapper = sandboxTypesDefinitionDaoWrapper }

        fun contextTypesDefinitionServiceAdapter(contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper) =
            apply { this.contextTypesDefinitionServiceWrapper = contextTypesDefinitionServiceWrapper }

        fun contextInspectorWrapper(contextInspectorWrapper: ContextInspectorWrapper) =
            apply { this.contextInspectorWrapper = contextInspectorWrapper }

        fun gmoSandboxLoader(gmoSandboxLoader: GmoSandboxLoader) =
            apply { this.gmoSandboxLoader = gmoSandboxLoader }

        /**
         * Passes the current field values unchanged, so an unset field stays null and only
         * surfaces when a bean method that needs it runs. For example, a build with only
         * gmoSandboxLoader set lets exportContextPort() succeed while getContextTypeListPort()
         * throws.
         */
        fun build() = ContextAdapterConfiguration(
            sandboxImporterWrapper,
            sandboxTypeDaoWrapper,
            sandboxTypesDefinitionDaoWrapper,
            contextTypesDefinitionServiceWrapper,
            contextInspectorWrapper,
            gmoSandboxLoader
        )
    }
}
