/*
 * Sends the user to LoginActivity in a fresh task when a logout broadcast arrives. With neither a
 * login nor a demo session, it goes there at once. Otherwise it launches an IO coroutine. If the
 * intent's "clear" extra is true, that coroutine first marks the user logged out and calls
 * auth.logout(false), and then it opens login.
 */
package com.selvolio.telematics.ui.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import com.selvolio.telematics.ui.screen.login.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class LogoutReceiver : BroadcastReceiver(), KoinComponent {

    private val appUserStateManager: AppUserStateManager by inject()
    private val auth: AuthBase by inject()
    private var logoutJob: Job? = null

    companion object {
        /**
         * Returns the receiver class's qualified name, with any "$Companion" text removed.
         */
        fun name(): String {
            return LogoutReceiver::class.java.name.replace("\$Companion", "")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (!auth.isLogin && !auth.isDemo) {
            loginActivity(context)
            return
        }
        // Cancels any job still running from an earlier broadcast to this same instance, so that
        // only the newest one proceeds.
        logoutJob?.cancel()
        logoutJob = CoroutineScope(Dispatchers.IO).launch {
            intent?.let { i ->
                if (i.extras?.getBoolean("clear") == true) {
                    clearData()
                }
            }
            loginActivity(context)
        }
    }

    /**
     * The user state is set to logged out before auth.logout runs.
     */
    private suspend fun clearData() {
        appUserStateManager.setUserLogout()
        auth.logout(false)
    }

    private fun loginActivity(context: Context?) {
        context?.let {
            // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK with CLEAR_TOP
            // drops the existing task so that Back cannot return to it.
            context.startActivity(
                Intent(context, LoginActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            )
        }
    }
}
