/*
 * Supplies WrapperRepoBase as a WrapperRepo built from WrapperDao, AuthBase and WorkManager
 * resolved in the Koin scope.
 */
package com.selvolio.telematics.di

import androidx.work.WorkManager

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.wrapper.dao.WrapperDao
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepo
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepoBase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WrapperRepoDefinition : Function2<Scope, DefinitionParameters, WrapperRepoBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WrapperRepoBase {
        // Arguments go in constructor order, and the trailing comma changes nothing; WrapperDao
        // must itself be bound, and MainViewModelDefinition requests WrapperRepoBase, which this
        // definition can supply.
        return WrapperRepo(
            scope.get(clazz = WrapperDao::class, qualifier = null, parameters = null),
            scope.get(clazz = AuthBase::class, qualifier = null, parameters = null),
            scope.get(clazz = WorkManager::class, qualifier = null, parameters = null),
        )
    }
}
