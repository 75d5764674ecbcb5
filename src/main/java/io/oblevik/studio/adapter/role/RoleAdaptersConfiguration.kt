/*
 * Creates the role adapter beans for Spring. Each adapter wraps the role management service
 * wrapper, and the create and update adapters also get a GrantsService built over the rights
 * service wrapper. Dependencies arrive nullable and are checked only when a bean method runs, so a
 * missing wrapper fails at bean creation. The nested Builder assembles the same configuration by
 * hand.
 */
package io.oblevik.studio.adapter.role

import io.oblevik.studio.adapter.core.role.SystemRightServiceWrapper
import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.role.out.port.CreateRolePort
import io.oblevik.studio.app.role.out.port.DeleteRolePort
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.app.role.out.port.UpdateRolePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration class RoleAdaptersConfiguration(
    private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper?,
    private val systemRightServiceWrapper: SystemRightServiceWrapper?,
    private val labelMessageFactory: LabelMessageFactory?
) {

    @Bean
    internal fun getRoleListAdapter(): GetRoleListPort {
        // requireNotNull throws IllegalArgumentException here if the role management wrapper was
        // not supplied.
        return GetRoleListAdapter(requireNotNull(systemRoleManagementServiceWrapper))
    }

    @Bean
    internal fun createRoleAdapter(): CreateRolePort {
        // Gets its grants lookup from the grantsService bean method, as updateRoleAdapter does.
        return CreateRoleAdapter(requireNotNull(systemRoleManagementServiceWrapper), grantsService())
    }

    @Bean
    internal fun importRolesAdapter(): ImportRolesAdapter {
        return ImportRolesAdapter(requireNotNull(systemRoleManagementServiceWrapper))
    }

    @Bean
    internal fun deleteRoleAdapter(): DeleteRolePort {
        return DeleteRoleAdapter(requireNotNull(systemRoleManagementServiceWrapper))
    }

    @Bean
    internal fun updateRoleAdapter(): UpdateRolePort {
        return UpdateRoleAdapter(requireNotNull(systemRoleManagementServiceWrapper), grantsService())
    }

    @Bean
    internal fun grantsService(): GrantsService {
        // Needs only the rights wrapper; if it is null, this method and both adapters that call it
        // fail.
        return GrantsService(requireNotNull(systemRightServiceWrapper))
    }

    /**
     * build does no null checks, so an unset wrapper surfaces only when the matching bean method
     * is invoked.
     */
    data class Builder(
        var systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper? = null,
        var systemRightServiceWrapper: SystemRightServiceWrapper? = null,
        var labelMessageFactory: LabelMessageFactory? = null
    ) {
        fun systemRoleManagementServiceWrapper(systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper): Builder =
            apply { this.systemRoleManagementServiceWrapper = systemRoleManagementServiceWrapper }

        fun systemRightServiceWrapper(systemRightServiceWrapper: SystemRightServiceWrapper): Builder =
            apply { this.systemRightServiceWrapper = systemRightServiceWrapper }

        fun build(): RoleAdaptersConfiguration =
            RoleAdaptersConfiguration(systemRoleManagementServiceWrapper, systemRightServiceWrapper, labelMessageFactory)
    }

}
