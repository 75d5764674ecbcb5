/*
 * Exposes the profile ports as Spring beans, each backed by an adapter built from wrapper services
 * that are injected through the constructor. Every wrapper is nullable with a null default. Each
 * bean method therefore runs requireNotNull on only the wrappers its adapter uses, so a missing
 * wrapper fails at that bean's creation rather than when the configuration is built. The nested
 * Builder builds a configuration by hand from just three of the seven wrappers.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.domainprofile.DomainProfileServiceWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.core.profile.ProfileRemoveServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.profile.out.port.ChangeProfilePort
import io.oblevik.studio.app.profile.out.port.CreateProfilePort
import io.oblevik.studio.app.profile.out.port.DeleteProfilePort
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.profile.out.port.UpdateProfilePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, bean methods are not intercepted. That holds because none of them
 * calls another, so no bean needs to be shared between methods.
 */
@Configuration(proxyBeanMethods = false)
class ProfileAdapterConfiguration(
    private val domainProfileServiceWrapper: DomainProfileServiceWrapper? = null,
    private val profileRemoveServiceWrapper: ProfileRemoveServiceWrapper? = null,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper? = null,
    private val parameterManagerWrapper: ParameterManagerWrapper? = null,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper? = null,
    private val crudService: MpCrudService2Wrapper? = null,
    private val functionManagerWrapper: FunctionManagerWrapper? = null,
) {

    /**
     * Needs only the domain profile wrapper; requireNotNull throws IllegalArgumentException if it
     * was not injected.
     */
    @Bean
    internal fun getProfilesAdapter(): GetProfilesPort {
        return GetProfilesAdapter(
            requireNotNull(domainProfileServiceWrapper)
        )
    }

    /**
     * Deletion is the only adapter that combines three wrappers: profile removal, work session and
     * domain profile.
     */
    @Bean
    internal fun deleteProfileAdapter(): DeleteProfilePort {
        return DeleteProfileAdapter(
            requireNotNull(profileRemoveServiceWrapper),
            requireNotNull(workSessionServiceWrapper),
            requireNotNull(domainProfileServiceWrapper)
        )
    }

    @Bean
    internal fun createProfileAdapter(): CreateProfilePort {
        return CreateProfileAdapter(
            requireNotNull(domainProfileServiceWrapper)
        )
    }

    @Bean
    internal fun updateProfileAdapter(): UpdateProfilePort {
        return UpdateProfileAdapter(
            requireNotNull(domainProfileServiceWrapper)
        )
    }

    /**
     * Depends on four wrappers, none of which the Builder can set, so a Builder-made configuration
     * makes this method throw.
     */
    @Bean
    internal fun changeProfileAdapter(): ChangeProfilePort {
        return ChangeProfileAdapter(
            requireNotNull(parameterManagerWrapper),
            requireNotNull(perspectiveProviderWrapper),
            requireNotNull(crudService),
            requireNotNull(functionManagerWrapper)
        )
    }

    /**
     * Mutable builder whose setters return the builder itself through apply, so calls can be
     * chained before build.
     */
    data class Builder(
        var domainProfileServiceWrapper: DomainProfileServiceWrapper? = null,
        var profileRemoveServiceWrapper: ProfileRemoveServiceWrapper? = null,
        var workSessionServiceWrapper: WorkSessionServiceWrapper? = null
    ) {
        fun domainProfileServiceWrapper(domainProfileServiceWrapper: DomainProfileServiceWrapper) =
            apply { this.domainProfileServiceWrapper = domainProfileServiceWrapper }

        fun profileRemoveServiceWrapper(profileRemoveServiceWrapper: ProfileRemoveServiceWrapper) =
            apply { this.profileRemoveServiceWrapper = profileRemoveServiceWrapper }

        fun workSessionServiceWrapper(workSessionServiceWrapper: WorkSessionServiceWrapper) =
            apply { this.workSessionServiceWrapper = workSessionServiceWrapper }

        /**
         * Passes three positional arguments, so the four remaining constructor parameters keep
         * their null defaults.
         */
        fun build() = ProfileAdapterConfiguration(
            domainProfileServiceWrapper, profileRemoveServiceWrapper, workSessionServiceWrapper
        )
    }

}
