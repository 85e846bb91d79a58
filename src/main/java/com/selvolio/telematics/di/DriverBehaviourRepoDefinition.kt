/*
 * Supplies DriverBehaviourRepoBase as a DriverBehaviourRepo wired with ApiDriverBehaviourService
 * and AuthBase from the resolving scope.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.driverbehaviour.service.ApiDriverBehaviourService
import com.selvolio.telematics.core.data.app.driverbehaviour.repo.DriverBehaviourRepo
import com.selvolio.telematics.core.data.app.driverbehaviour.repo.DriverBehaviourRepoBase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DriverBehaviourRepoDefinition : Function2<Scope, DefinitionParameters, DriverBehaviourRepoBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DriverBehaviourRepoBase {
        // The API service must come before AuthBase to match the constructor, and any injection
        // parameters given to invoke are not forwarded.
        return DriverBehaviourRepo(
            scope.get(clazz = ApiDriverBehaviourService::class, qualifier = null, parameters = null),
            scope.get(clazz = AuthBase::class, qualifier = null, parameters = null)
        )
    }
}
