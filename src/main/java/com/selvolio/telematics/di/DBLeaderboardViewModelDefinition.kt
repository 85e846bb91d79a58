/*
 * Builds the leaderboard view model for Koin by resolving both driver-behaviour repositories and
 * the tracker from the calling scope.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.driverbehaviour.repo.DriverBehaviourRepoBase
import com.selvolio.telematics.core.data.app.driverbehaviourlight.repo.DriverBehaviourLightRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.driverbehaviour.leaderboard.DBLeaderboardViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DBLeaderboardViewModelDefinition : Function2<Scope, DefinitionParameters, DBLeaderboardViewModel> {
    /**
     * Each invoke constructs a new view model. Whether the three dependencies are shared depends
     * on how they are registered, and an unregistered type makes get throw.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DBLeaderboardViewModel =
        DBLeaderboardViewModel(scope.get<DriverBehaviourRepoBase>(), scope.get<DriverBehaviourLightRepoBase>(), scope.get<ExponeaTracker>())
}
