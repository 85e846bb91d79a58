/*
 * Builds a DriverBehaviourLightRepo for the DriverBehaviourLightRepoBase type, taking its API
 * service and AuthBase from the Koin scope that resolves it.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.driverbehaviourlight.service.ApiDriverBehaviourLightService
import com.selvolio.telematics.core.data.app.driverbehaviourlight.repo.DriverBehaviourLightRepo
import com.selvolio.telematics.core.data.app.driverbehaviourlight.repo.DriverBehaviourLightRepoBase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition providing DriverBehaviourLightRepoBase.
 */
internal object DriverBehaviourLightRepoDefinition : Function2<Scope, DefinitionParameters, DriverBehaviourLightRepoBase> {
    /**
     * The DefinitionParameters argument is never read, and each dependency is fetched with no
     * qualifier.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DriverBehaviourLightRepoBase {
        // Arguments are positional, so the service must come before AuthBase to match the
        // constructor; if either type has no binding, scope.get throws.
        return DriverBehaviourLightRepo(
            scope.get(clazz = ApiDriverBehaviourLightService::class, qualifier = null, parameters = null),
            scope.get(clazz = AuthBase::class, qualifier = null, parameters = null)
        )
    }
}
