/*
 * Splash screen that shows a progress bar while the view model attempts an automatic login, then
 * opens the main screen on success or the login screen when a form is needed. The observer set up
 * in onCreate turns each posted state into a view change or navigation, while onResume starts each
 * login attempt once the permission check passes.
 */
package com.selvolio.telematics.ui.screen.splash

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import com.selvolio.telematics.R
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.selvolio.telematics.core.util.PermissionUtil
import com.selvolio.telematics.ui.screen.login.LoginActivity
import com.selvolio.telematics.ui.screen.main.MainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : MultiLanguageActivity() {

    private val viewModel: SplashViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_splash)

        // Observing with the activity as owner means states are delivered only while it is
        // started, and the latest state is redelivered after the activity is recreated.
        viewModel.state().observe(this, Observer {
            when (it) {
                is SplashViewModel.AutoLoginState.Loading -> {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                }
                is SplashViewModel.AutoLoginState.Error -> {
                    // An Error without loginForm (the push registration failure) only shows a
                    // toast and keeps the progress bar, because the view model carries on with the
                    // login after posting it.
                    if (!it.loginForm) {
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    } else {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        // The message can be null here, for example when no saved credential
                        // exists.
                        LoginActivity.show(this, it.message)
                    }
                }
                is SplashViewModel.AutoLoginState.Success -> {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    MainActivity.show(this)
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()

        // Login is skipped whenever the check returns false, and every later resume repeats the
        // check, so an attempt starts on the first resume where it passes.
        if (!PermissionUtil.check(
                this,
                100,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) return

        viewModel.login(this)
    }

}
