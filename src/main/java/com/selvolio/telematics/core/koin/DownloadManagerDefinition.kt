/*
 * Koin definition that returns the system DownloadManager, looked up through the Android Context
 * that Koin was started with.
 */
package com.selvolio.telematics.core.koin

import android.app.DownloadManager
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DownloadManagerDefinition : (Scope, DefinitionParameters) -> DownloadManager {
    /**
     * The cast throws if getSystemService returns null or an object of another type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        scope.androidContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
}
