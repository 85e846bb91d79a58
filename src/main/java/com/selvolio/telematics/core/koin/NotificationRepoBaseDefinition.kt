/*
 * Koin definition that binds NotificationRepoBase to NotificationRepo, backed by the notification
 * DAO and WorkManager.
 */
package com.selvolio.telematics.core.koin

import androidx.work.WorkManager
import com.selvolio.telematics.core.notification.db.dao.NotificationDao
import com.selvolio.telematics.core.notification.repo.NotificationRepo
import com.selvolio.telematics.core.notification.repo.NotificationRepoBase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationRepoBaseDefinition : Function2<Scope, DefinitionParameters, NotificationRepoBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationRepoBase {
        // Both dependencies come from the scope, so the DAO and WorkManager definitions must be
        // registered first.
        return NotificationRepo(scope.get<NotificationDao>(), scope.get<WorkManager>())
    }

}
