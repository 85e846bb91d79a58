/*
 * Hands Koin the platform NotificationManager from the scope's Android context rather than
 * constructing one.
 */
package com.selvolio.telematics.core.koin

import android.app.NotificationManager
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationManagerFactory : Function2<Scope, DefinitionParameters, NotificationManager> {
    /**
     * The non-null cast throws instead of yielding null when the system service lookup returns
     * nothing, so resolution fails at this point.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters)
            : NotificationManager = scope.androidContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
